package com.evlevio.smarthome.viewer.constant;

/**
 * 设备系统类型. No caller names a constant yet, so none is declared and valueOfInt gives null for every
 * code.
 */
public enum OSTypeEnum {
    ;

    private final int value;

    OSTypeEnum(int value) {
        this.value = value;
    }

    public int intValue() {
        return value;
    }

    public static OSTypeEnum valueOfInt(int value) {
        for (OSTypeEnum item : values()) {
            if (item.value == value) {
                return item;
            }
        }
        return null;
    }
}
