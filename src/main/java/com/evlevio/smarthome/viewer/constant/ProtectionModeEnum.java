package com.evlevio.smarthome.viewer.constant;

/**
 * 安防模式. No caller names a constant yet, so none is declared and valueOfInt gives null for every
 * code.
 */
public enum ProtectionModeEnum {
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
