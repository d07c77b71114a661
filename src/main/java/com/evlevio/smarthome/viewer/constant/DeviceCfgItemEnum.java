/*
 * Device configuration item codes; intValue and valueOfInt convert between constants and ints, and
 * -1 marks an item that is not recognised.
 */
package com.evlevio.smarthome.viewer.constant;

/**
 * 设备配置项
 */
public enum DeviceCfgItemEnum {
    UNKNOWN(-1),
    CHARGE(1); //充电状态

    private final int value;

    DeviceCfgItemEnum(int value) {
        this.value = value;
    }

    public int intValue() {
        return value;
    }

    /**
     * Codes without a constant give UNKNOWN.
     */
    public static DeviceCfgItemEnum valueOfInt(int value) {
        // The scan is linear: valueOfInt(1) returns CHARGE, and both valueOfInt(2) and
        // valueOfInt(-1) return UNKNOWN.
        for (DeviceCfgItemEnum item : values()) {
            if (item.value == value) {
                return item;
            }
        }
        return UNKNOWN;
    }
}
