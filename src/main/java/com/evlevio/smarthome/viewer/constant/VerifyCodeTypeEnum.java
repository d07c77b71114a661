package com.evlevio.smarthome.viewer.constant;

/**
 * 验证码类型. No caller names a constant yet, so none is declared.
 */
public enum VerifyCodeTypeEnum {
    ;

    private final int value;

    VerifyCodeTypeEnum(int value) {
        this.value = value;
    }

    public int intValue() {
        return value;
    }
}
