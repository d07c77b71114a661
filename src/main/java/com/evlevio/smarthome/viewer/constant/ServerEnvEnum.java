/*
 * Server environment codes, production 0 and test 1; intValue is the only conversion provided.
 */
package com.evlevio.smarthome.viewer.constant;

/**
 * 服务器环境
 */
public enum ServerEnvEnum {
    PRODUCTION(0), //正式环境
    TEST(1), //测试环境
    ;

    private final int value;

    ServerEnvEnum(int value) {
        this.value = value;
    }

    public int intValue() {
        return value;
    }
}
