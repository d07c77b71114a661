package com.evlevio.smarthome.viewer.constant;

/**
 * 验证码类型: what the code is for.
 */
public enum VerifyCodeTypeEnum {
    BIND_ACCOUNT(1); //绑定账号

    private final int value;

    VerifyCodeTypeEnum(int value) {
        this.value = value;
    }

    public int intValue() {
        return value;
    }
}
