package com.evlevio.smarthome.viewer.callback;

import com.evlevio.smarthome.viewer.constant.DeviceCfgItemEnum;

import org.jetbrains.annotations.Nullable;

/**
 * device config update listener
 */
public interface IDeviceCfgUpdateListener {
    /**
     * 设备配置更新
     */
    void onDeviceConfigUpdate(@Nullable String deviceId, @Nullable DeviceCfgItemEnum cfgItem);
}
