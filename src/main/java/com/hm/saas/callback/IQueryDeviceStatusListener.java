package com.hm.saas.callback;

import com.evlevio.smarthome.viewer.callback.IBaseCallback;
import com.evlevio.smarthome.viewer.constant.DeviceStatusEnum;

import org.jetbrains.annotations.NotNull;

/**
 * <p>
 *  描述：根据ctei或者设备ID获取设备状态的回调
 * <p>
 */
public interface IQueryDeviceStatusListener extends IBaseCallback {

    /**
     * 回调方法
     *
     * @param errorCode   错误码
     * @param deviceID   设备ID
     * @param deviceStatus   设备状态
     * @param deviceInfo     设备的相关信息，json格式
     * @param tip           附加信息
     */
    void getDeviceStatusInfo(int errorCode, @NotNull String deviceID, @NotNull DeviceStatusEnum deviceStatus, @NotNull String deviceInfo, @NotNull String tip);
}
