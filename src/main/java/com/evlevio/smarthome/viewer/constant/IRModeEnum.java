/*
 * Day/night mode codes; valueOfInt scans values() and returns the constant whose code matches, so
 * 1 gives FULLCOLOR.
 */
package com.evlevio.smarthome.viewer.constant;

/**
 * 摄像头日夜（红外）模式
 */
public enum IRModeEnum {
    NATURAL(0), //自然模式
    FULLCOLOR(1), //全彩模式
    ;

    private final int value;

    IRModeEnum(int value) {
        this.value = value;
    }

    public int intValue() {
        return value;
    }

    /**
     * Codes without a constant give null.
     */
    public static IRModeEnum valueOfInt(int value) {
        for (IRModeEnum mode : values()) {
            if (mode.value == value) {
                return mode;
            }
        }
        // Callers must null-check the result, since valueOfInt(2) returns null.
        return null;
    }
}
