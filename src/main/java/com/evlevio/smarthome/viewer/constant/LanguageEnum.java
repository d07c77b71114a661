package com.evlevio.smarthome.viewer.constant;

/**
 * 语言. No caller names a language yet; valueOfInt gives UNKNOWN for every code so that its
 * result is never null.
 */
public enum LanguageEnum {
    UNKNOWN(-1), //未知
    ;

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
