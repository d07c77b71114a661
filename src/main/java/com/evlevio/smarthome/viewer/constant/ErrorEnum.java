package com.evlevio.smarthome.viewer.constant;

/**
 * 错误码. intValue() is compared with the codes native calls return. Only SUCCESS (0) and ERR (-1)
 * are known; the other codes are placeholders, distinct from both and from positive server codes.
 */
public enum ErrorEnum {
    SUCCESS(0), //成功
    ERR(-1), //失败
    TIME_OUT(-2), //超时
    ERR_FULL(-3), //连接数已满
    ERR_SPEAK_LIMIT(-4), //对讲人数受限
    TOKEN_INVALID(-5), //token 失效
    ERR_CLOSE(-6), //流已关闭
    ERR_TRYAGAIN(-7), //请重试
    ERR_EXIST(-8), //已存在（设备已被自己绑定）
    DEVICE_IS_IN_GROUP(-9), //设备已在其他组中
    GROUPNOTHERE(-10), //组不存在
    VIDEO_NO_DATA(-11), //无视频数据
    ;

    private final int value;

    ErrorEnum(int value) {
        this.value = value;
    }

    public int intValue() {
        return value;
    }
}
