/*
 * Maps account type codes to constants and back: intValue gives the code, and valueOfInt finds the
 * constant by a linear scan of values().
 */
package com.evlevio.smarthome.viewer.constant;

/**
 * 账号类型
 */
public enum AccountTypeEnum {
    /**
     * Returned for any code without a constant.
     */
    UNKNOWN(0), //未知
    EMAIL(1), //邮箱
    ;

    private final int value;

    AccountTypeEnum(int value) {
        this.value = value;
    }

    public int intValue() {
        return value;
    }

    /**
     * For example, valueOfInt(1) gives EMAIL, valueOfInt(0) matches UNKNOWN directly, and
     * valueOfInt(2) also ends at UNKNOWN.
     */
    public static AccountTypeEnum valueOfInt(int value) {
        for (AccountTypeEnum type : values()) {
            if (type.value == value) {
                return type;
            }
        }
        return UNKNOWN;
    }
}
