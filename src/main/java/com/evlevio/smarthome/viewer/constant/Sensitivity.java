package com.evlevio.smarthome.viewer.constant;

/**
 * 移动侦测灵敏度. LOW is 25, the "Sensitive" value of the default policy prop sections.
 */
public enum Sensitivity {
    UNKNOWN(-1), //未知
    LOW(25), //低
    ;

    private final int value;

    Sensitivity(int value) {
        this.value = value;
    }

    public int intValue() {
        return value;
    }

    /**
     * Codes without a constant give UNKNOWN, so the result is never null.
     */
    public static Sensitivity valueOfInt(int value) {
        for (Sensitivity item : values()) {
            if (item.value == value) {
                return item;
            }
        }
        return UNKNOWN;
    }
}
