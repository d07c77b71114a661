package com.evlevio.smarthome.viewer.constant;

/**
 * 升级模式（旧版升级通知）. No caller names a constant yet, so none is declared and valueOfInt gives null for every
 * code.
 */
public enum OldUpdateModeEnum {
    ;

    private final int value;

    OldUpdateModeEnum(int value) {
        this.value = value;
    }

    public int intValue() {
        return value;
    }

    public static OldUpdateModeEnum valueOfInt(int value) {
        for (OldUpdateModeEnum item : values()) {
            if (item.value == value) {
                return item;
            }
        }
        return null;
    }
}
