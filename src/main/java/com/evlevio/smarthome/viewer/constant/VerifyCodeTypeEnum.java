package com.evlevio.smarthome.viewer.constant;

/**
 * 验证码类型: what the code is for, one for each request that takes a code.
 */
public enum VerifyCodeTypeEnum {
    REGISTER(1), //注册
    RESET_PASSWORD(2), //找回密码
    BIND_ACCOUNT(3); //绑定账号

    private final int value;

    VerifyCodeTypeEnum(int value) {
        this.value = value;
    }

    public int intValue() {
        return value;
    }
}
