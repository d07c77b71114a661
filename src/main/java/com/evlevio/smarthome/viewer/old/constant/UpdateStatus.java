package com.evlevio.smarthome.viewer.old.constant;

/**
 * 升级状态（旧版升级通知）. No caller names a constant yet, so none is declared and valueOfInt
 * gives null for every code.
 */
public enum UpdateStatus {
    ;

    private final int value;

    UpdateStatus(int value) {
        this.value = value;
    }

    public int intValue() {
        return value;
    }

    public static UpdateStatus valueOfInt(int value) {
        for (UpdateStatus status : values()) {
            if (status.value == value) {
                return status;
            }
        }
        return null;
    }
}
