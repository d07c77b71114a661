package com.evlevio.smarthome.viewer.callback;

import org.jetbrains.annotations.Nullable;

/**
 * 本地录制mp4结果的监听
 */
public interface IRecordMP4Listener {
    /**
     * @param result   请求ID或结果码
     * @param filePath mp4文件路径
     */
    void onRecordResult(int result, @Nullable String filePath);
}
