package com.evlevio.smarthome.viewer.callback;

import com.evlevio.smarthome.viewer.constant.UpdateStatusEnum;

import org.jetbrains.annotations.Nullable;

/**
 * 设备升级状态和进度的监听
 */
public interface IUpgradeProgressListener {
    /**
     * @param deviceId 设备ID
     * @param status   升级状态
     * @param progress 升级进度
     */
    void onUpgrateProgress(@Nullable String deviceId, @Nullable UpdateStatusEnum status, int progress);
}
