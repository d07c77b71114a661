/*
 * Firmware upgrade progress states, the status type IUpgradeProgressListener receives; valueOfInt
 * maps a code back by scanning values().
 */
package com.evlevio.smarthome.viewer.constant;

/**
 * 固件升级进度状态
 */
public enum UpdateStatusEnum {
    DOWNLOADING(0), //下载中
    DOWNLOADED(1), //下载完成
    UPGRADING(2), //升级中
    ;

    private final int value;

    UpdateStatusEnum(int value) {
        this.value = value;
    }

    public int intValue() {
        return value;
    }

    /**
     * Codes without a constant give null.
     */
    public static UpdateStatusEnum valueOfInt(int value) {
        for (UpdateStatusEnum item : values()) {
            if (item.value == value) {
                return item;
            }
        }
        // For example, valueOfInt(5) returns null, which fits the @Nullable status passed to
        // IUpgradeProgressListener.
        return null;
    }
}
