package com.evlevio.smarthome.viewer.api;

import com.evlevio.smarthome.viewer.constant.AudioEncTypeEnum;

import org.jetbrains.annotations.NotNull;

/**
 * 音频相关操作接口
 */
public interface IHMAudioManager {

    /**
     * 获取蜂鸣器音频编码类型
     * @param deviceId
     * @return
     */
    @NotNull
    AudioEncTypeEnum getBuzzerAudioType(@NotNull String deviceId);

    /**
     * 将PCM格式语音数据转成G711A
     * @param pcmData
     * @param g711aData
     * @return 转换后的长度
     */
    int encodeG711a(@NotNull byte[] pcmData, @NotNull byte[] g711aData);

    /**
     * 将PCM格式语音数据转成G711A
     * @param pcmData
     * @param g711aData
     * @param isAddHeaderFlag 是否增加头信息
     * @param deviceVersion 设备版本号
     * @return 转换后的长度
     */
    int encodeG711a(@NotNull byte[] pcmData, @NotNull byte[] g711aData, boolean isAddHeaderFlag, int deviceVersion);

    /**
     * 将PCM格式语音数据转成G711U
     * @param pcmData
     * @param g711uData
     * @return 转换后的长度
     */
    int encodeG711u(@NotNull byte[] pcmData, @NotNull byte[] g711uData);

    /**
     * 将PCM格式语音数据转成G711U
     * @param pcmData
     * @param g711uData
     * @param isAddHeaderFlag 是否增加头信息
     * @param deviceVersion 设备版本号
     * @return 转换后的长度
     */
    int encodeG711u(@NotNull byte[] pcmData, @NotNull byte[] g711uData, boolean isAddHeaderFlag, int deviceVersion);
}
