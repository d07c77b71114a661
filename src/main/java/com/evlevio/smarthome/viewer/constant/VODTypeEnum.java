/*
 * Maps the int codes of a media stream's state to constants, and back through intValue.
 */
package com.evlevio.smarthome.viewer.constant;

/**
 * 媒体流状态类型
 */
public enum VODTypeEnum {
    UNKNOWN(0), //未知
    CREATE(1), //流已创建
    TEARDOWN(2), //流已断开
    CLOSE(3), //流已关闭
    ;

    private final int value;

    VODTypeEnum(int value) {
        this.value = value;
    }

    public int intValue() {
        return value;
    }

    /**
     * Scans every constant for an equal code; a code without one, such as 7, gives UNKNOWN, so the
     * result is never null.
     */
    public static VODTypeEnum valueOfInt(int value) {
        for (VODTypeEnum type : values()) {
            if (type.value == value) {
                return type;
            }
        }
        return UNKNOWN;
    }
}
