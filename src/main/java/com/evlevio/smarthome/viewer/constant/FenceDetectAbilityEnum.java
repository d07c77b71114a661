package com.evlevio.smarthome.viewer.constant;

/**
 * 电子围栏侦测功能（绊线方向）. No caller names a constant yet, so none is declared.
 */
public enum FenceDetectAbilityEnum {
    ;

    private final int value;

    FenceDetectAbilityEnum(int value) {
        this.value = value;
    }

    public int intValue() {
        return value;
    }
}
