/*
 * Video parameters: raw encode-type int, width, height, frame rate and I-frame interval. The
 * encode type is stored as an int and mapped to VideoEncTypeEnum on each read, so an unmapped
 * value still round-trips through setEncodeType.
 */
package com.evlevio.smarthome.viewer.bean.config;

import com.evlevio.smarthome.viewer.constant.VideoEncTypeEnum;

/**
 * 视频编码参数
 */
public class VideoParamBean {

    /**
     * 编码类型，VideoEncTypeEnum 的 int 值
     */
    private int encodeType;

    private int videoWidth;

    private int videoHeight;

    /**
     * 帧率
     */
    private int frameRate;

    /**
     * I帧间隔
     */
    private int frameInterval;

    public VideoParamBean() {
    }

    /**
     * The raw int is mapped on each call; a value no constant carries reads as UNKNOWN.
     */
    public VideoEncTypeEnum getEncodeType() {
        // values() is walked in declaration order and the first constant with a matching intValue
        // wins. No cache is kept, so each call repeats the scan.
        for (VideoEncTypeEnum type : VideoEncTypeEnum.values()) {
            if (type.intValue() == encodeType) {
                return type;
            }
        }
        return VideoEncTypeEnum.UNKNOWN;
    }

    public int getFrameInterval() {
        return frameInterval;
    }

    public int getFrameRate() {
        return frameRate;
    }

    public int getVideoHeight() {
        return videoHeight;
    }

    public int getVideoWidth() {
        return videoWidth;
    }

    public void setEncodeType(int encodeType) {
        this.encodeType = encodeType;
    }

    public void setVideoHeight(int videoHeight) {
        this.videoHeight = videoHeight;
    }

    public void setVideoWidth(int videoWidth) {
        this.videoWidth = videoWidth;
    }
}
