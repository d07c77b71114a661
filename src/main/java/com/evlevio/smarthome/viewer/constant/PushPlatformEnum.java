package com.evlevio.smarthome.viewer.constant;

/**
 * 推送平台. typeName is the platform name sent to native code. No caller names a platform yet, so
 * none is declared.
 */
public enum PushPlatformEnum {
    ;

    private final String typeName;

    PushPlatformEnum(String typeName) {
        this.typeName = typeName;
    }

    public String getTypeName() {
        return typeName;
    }
}
