/*
 * Firmware update check results as codes 0 to 2; valueOfInt scans values() for the matching code.
 */
package com.evlevio.smarthome.viewer.constant;

/**
 * 固件升级检查结果
 */
public enum UpdateModeEnum {
    NO_UPDATE(0), //无需升级
    NEED_UPDATE(1), //有新版本
    UPDATING(2), //升级中
    ;

    private final int value;

    UpdateModeEnum(int value) {
        this.value = value;
    }

    public int intValue() {
        return value;
    }

    /**
     * Codes without a constant give null.
     */
    public static UpdateModeEnum valueOfInt(int value) {
        for (UpdateModeEnum item : values()) {
            if (item.value == value) {
                return item;
            }
        }
        // For example, valueOfInt(3) returns null, so a result outside 0 to 2 must be checked
        // before use.
        return null;
    }
}
