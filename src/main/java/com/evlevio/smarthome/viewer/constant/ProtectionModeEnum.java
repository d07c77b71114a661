package com.evlevio.smarthome.viewer.constant;

/**
 * 安防模式. The codes are not known from any caller; these three are made up for the scene jobs.
 * valueOfInt gives null for any other code.
 */
public enum ProtectionModeEnum {
    HOME(0), //在家
    AWAY(1), //离家
    SLEEP(2), //睡眠
    ;

    private final int value;

    ProtectionModeEnum(int value) {
        this.value = value;
    }

    public int intValue() {
        return value;
    }

    public static ProtectionModeEnum valueOfInt(int value) {
        for (ProtectionModeEnum item : values()) {
            if (item.value == value) {
                return item;
            }
        }
        return null;
    }
}
