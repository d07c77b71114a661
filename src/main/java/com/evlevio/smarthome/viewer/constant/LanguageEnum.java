package com.evlevio.smarthome.viewer.constant;

/**
 * 语言. valueOfInt gives UNKNOWN for a code without a constant, so that its result is never null.
 */
public enum LanguageEnum {
    UNKNOWN(-1), //未知
    PERSIAN(15); //波斯语

    private final int value;

    LanguageEnum(int value) {
        this.value = value;
    }

    public int intValue() {
        return value;
    }

    public static LanguageEnum valueOfInt(int value) {
        for (LanguageEnum language : values()) {
            if (language.value == value) {
                return language;
            }
        }
        return UNKNOWN;
    }
}
