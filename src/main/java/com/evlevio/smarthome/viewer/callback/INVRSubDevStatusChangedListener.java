package com.evlevio.smarthome.viewer.callback;

import com.evlevio.smarthome.viewer.constant.SubDeviceStatusEnum;

import org.jetbrains.annotations.Nullable;

/**
 * NVR子设备状态变化的监听
 */
public interface INVRSubDevStatusChangedListener extends IBaseListener {
    /**
     * @param nvrId   NVR设备ID
     * @param channel 通道
     * @param status  子设备状态
     */
    void onNVRSubDevStatusChanged(@Nullable String nvrId, int channel, @Nullable SubDeviceStatusEnum status);
}
