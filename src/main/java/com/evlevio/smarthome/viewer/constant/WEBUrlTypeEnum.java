package com.evlevio.smarthome.viewer.constant;

/**
 * 跳转页面类型. No caller names a constant yet, so none is declared.
 */
public enum WEBUrlTypeEnum {
    ;

    private final int value;

    WEBUrlTypeEnum(int value) {
        this.value = value;
    }

    public int intValue() {
        return value;
    }
}
