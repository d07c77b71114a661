package com.evlevio.smarthome.viewer.constant;

/**
 * 4G流量套餐通知类型. No caller names a notice type yet, so no constant is declared and
 * valueOfInt gives null for every code.
 */
public enum I4GNoticeType {
    ;

    private final int value;

    I4GNoticeType(int value) {
        this.value = value;
    }

    public int intValue() {
        return value;
    }

    public static I4GNoticeType valueOfInt(int value) {
        for (I4GNoticeType type : values()) {
            if (type.value == value) {
                return type;
            }
        }
        return null;
    }
}
