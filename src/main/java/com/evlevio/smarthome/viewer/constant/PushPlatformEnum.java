package com.evlevio.smarthome.viewer.constant;

/**
 * 推送平台: the push services the app integrates. typeName is the platform name sent to native
 * code.
 */
public enum PushPlatformEnum {
    XIAOMI("xiaomi"),
    HUAWEI("huawei"),
    OPPO("oppo"),
    VIVO("vivo");

    private final String typeName;

    PushPlatformEnum(String typeName) {
        this.typeName = typeName;
    }

    public String getTypeName() {
        return typeName;
    }
}
