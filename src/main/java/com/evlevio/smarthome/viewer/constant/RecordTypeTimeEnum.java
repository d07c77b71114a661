/*
 * Scheduled-recording policy codes: cloud 0, card 1, both 2. Conversion runs only from constant to
 * int, through intValue.
 */
package com.evlevio.smarthome.viewer.constant;

/**
 * 定时录像策略类型
 */
public enum RecordTypeTimeEnum {
    CLOUD_RECORD_TIME_POLICY(0), //云录像定时策略
    LOCAL_RECORD_TIME_POLICY(1), //卡录像定时策略
    ALL_RECORD_TIME_POLICY(2), //全部录像定时策略
    ;

    private final int value;

    RecordTypeTimeEnum(int value) {
        this.value = value;
    }

    public int intValue() {
        return value;
    }
}
