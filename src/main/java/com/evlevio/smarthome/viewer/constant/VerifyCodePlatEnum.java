/*
 * Verification code platform codes; only NOUSE, code 0, exists, and there is no reverse lookup.
 */
package com.evlevio.smarthome.viewer.constant;

/**
 * 验证码平台
 */
public enum VerifyCodePlatEnum {
    NOUSE(0), //不使用验证码
    ;

    private final int value;

    VerifyCodePlatEnum(int value) {
        this.value = value;
    }

    public int intValue() {
        return value;
    }
}
