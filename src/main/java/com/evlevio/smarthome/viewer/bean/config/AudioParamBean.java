package com.evlevio.smarthome.viewer.bean.config;

import com.evlevio.smarthome.viewer.constant.AudioEncTypeEnum;

/**
 * Audio stream parameters. The encoding is kept as a raw int and mapped through
 * AudioEncTypeEnum in the getter.
 */
public class AudioParamBean {

    /**
     * 编码类型
     */
    private int encType;

    /**
     * 采样率
     */
    private int sampleRate;

    /**
     * 声道数
     */
    private int channel;

    /**
     * 位深
     */
    private int depth;

    public AudioParamBean() {
    }

    public AudioParamBean(int encType, int sampleRate, int channel, int depth) {
        this.encType = encType;
        this.sampleRate = sampleRate;
        this.channel = channel;
        this.depth = depth;
    }

    public int getChannel() {
        return channel;
    }

    public int getDepth() {
        return depth;
    }

    public AudioEncTypeEnum getEncType() {
        return AudioEncTypeEnum.valueOfInt(encType);
    }

    public int getSampleRate() {
        return sampleRate;
    }
}
