package com.evlevio.smarthome.viewer.constant;

/**
 * 推送平台. typeName is the platform name sent to native code.
 */
public enum PushPlatformEnum {
    XIAOMI("xiaomi"); //小米推送 (setPushToken takes a MiPush app id and key)

    private final String typeName;

    PushPlatformEnum(String typeName) {
        this.typeName = typeName;
    }

    public String getTypeName() {
        return typeName;
    }
}
