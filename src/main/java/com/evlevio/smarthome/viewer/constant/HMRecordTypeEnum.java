/*
 * Cloud or memory-card record source by int code; there is no lookup from int to constant.
 */
package com.evlevio.smarthome.viewer.constant;

/**
 * 录像来源类型
 */
public enum HMRecordTypeEnum {
    CLOUD_RECORD_TYPE(0), //云录像
    LOCAL_RECORD_TYPE(1), //本地（存储卡）录像
    ;

    private final int value;

    HMRecordTypeEnum(int value) {
        this.value = value;
    }

    public int intValue() {
        return value;
    }
}
