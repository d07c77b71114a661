package com.hm.saas.callback;

import com.evlevio.smarthome.viewer.constant.DeviceStatusEnum;

import org.jetbrains.annotations.NotNull;

/**
 * <p>
 *  描述：SAAS设备状态变化的监听
 * <p>
 */
public interface ISaasDeviceStatusListener {

    /**
     * SAAS设备状态变化的回调
     * @param ctei           设备ctei或者独立编码
     * @param deviceStatus   设备的状态
     */
    void onSaasDeviceStatusChanged(@NotNull String ctei, @NotNull DeviceStatusEnum deviceStatus);

}
