package com.evlevio.smarthome.viewer.constant;

/**
 * 所需图像类型. No caller names a constant yet, so none is declared.
 */
public enum PictureTypeEnum {
    ;

    private final int value;

    PictureTypeEnum(int value) {
        this.value = value;
    }

    public int intValue() {
        return value;
    }
}
