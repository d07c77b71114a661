package com.evlevio.smarthome.viewer.callback;

import org.jetbrains.annotations.Nullable;

/**
 * 下载语音文件的回调
 */
public interface IVoiceFileCallback extends IBaseCallback {
    /**
     * @param deviceId 设备ID，任务未带设备ID时为空字符串
     * @param filePath 文件保存路径
     */
    void onSuccess(@Nullable String deviceId, @Nullable String filePath);
}
