/*
 * Fence mode codes with a single constant; intValue gives the int, and there is no reverse lookup.
 */
package com.evlevio.smarthome.viewer.constant;

/**
 * 电子围栏模式
 */
public enum FenceModelEnum {
    INVASION_SIMPLE(0), //简单入侵
    ;

    private final int value;

    FenceModelEnum(int value) {
        this.value = value;
    }

    public int intValue() {
        return value;
    }
}
