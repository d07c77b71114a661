package com.evlevio.smarthome.viewer.api;

import com.evlevio.smarthome.viewer.callback.IResultCallback;
import com.hm.pass.bean.TFCardInfo;
import com.hm.pass.callback.IGetTFCardInfoCallback;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * getTfCardModule answers synchronously and never returns null. getTFCardInfo answers through the
 * callback and may return a null task. formatDisk accepts a null tfCardId.
 */
public interface IHMTFCardManager {
    /**
     * 判断SD卡功能
     *
     * @param deviceId 设备id
     * @return true为支持
     */
    boolean isSupportTFCard(@NotNull String deviceId);

    /**
     * 获取TF卡模块信息
     *
     * @param deviceId 设备id
     * @return TFCardInfo
     */
    @NotNull
    TFCardInfo getTfCardModule(@NotNull String deviceId);

    /**
     * 获取TF卡信息
     *
     * @param deviceId 设备id
     * @param callback 回调
     * @return ITask
     */
    @Nullable
    ITask getTFCardInfo(@NotNull String deviceId, @Nullable IGetTFCardInfoCallback callback);

    /**
     * 格式化磁盘
     *
     * @param deviceId 设备id
     * @param callback 回调
     * @return ITask
     */
    @Nullable
    ITask formatDisk(@NotNull String deviceId, @Nullable String tfCardId, @Nullable IResultCallback callback);
}
