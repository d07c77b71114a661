package com.evlevio.smarthome.viewer.constant;

/**
 * OSD 显示位置. No caller names a constant yet, so none is declared.
 */
public enum OSDPositionEnum {
    ;

    private final int value;

    OSDPositionEnum(int value) {
        this.value = value;
    }

    public int intValue() {
        return value;
    }
}
