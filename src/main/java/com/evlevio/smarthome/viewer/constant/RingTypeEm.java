/*
 * Ring type codes with only the prompt-tone constant; intValue returns its code, 0.
 */
package com.evlevio.smarthome.viewer.constant;

/**
 * 铃声类型
 */
public enum RingTypeEm {
    PROMPT_TONE(0), //提示音
    ;

    private final int value;

    RingTypeEm(int value) {
        this.value = value;
    }

    public int intValue() {
        return value;
    }
}
