/*
 * Playback status codes: 1000 to 1003 for end and failure cases, 1999 for a general play error.
 */
package com.evlevio.smarthome.viewer.callback;

public enum HMMediaStatus {

    /**
     * 播放结束
     */
    PLAY_END(1000),
    /**
     * token失效
     */
    TOKEN_INVALID(1001),
    /**
     * 连接失败
     */
    CONNECT_FAIL(1002),
    /**
     * 超过限制
     */
    EXCEED_LIMIT(1003),
    /**
     * 播放出错
     */
    PLAY_ERROR(1999);

    private final int type;

    HMMediaStatus(int type) {
        this.type = type;
    }

    /**
     * Returns the numeric code given to the constant.
     */
    public final int getType() {
        return type;
    }
}
