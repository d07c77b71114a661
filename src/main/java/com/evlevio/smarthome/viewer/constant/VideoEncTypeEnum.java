package com.evlevio.smarthome.viewer.constant;

/**
 * 视频编码类型
 */
public enum VideoEncTypeEnum {
    UNKNOWN(0), //未知
    /**
     * Streams that are not H265 are decoded as H.264, so an H.264 stream needs a constant of its
     * own or it would read as UNKNOWN.
     */
    H264(1),
    H265(2),
    JPEG(3),
    ;

    private final int value;

    VideoEncTypeEnum(int value) {
        this.value = value;
    }

    public int intValue() {
        return value;
    }
}
