package com.evlevio.smarthome.viewer.callback;

import org.jetbrains.annotations.Nullable;

/**
 * device P2P status listener
 */
public interface IDeviceP2PStatusListener {
    /**
     * P2P状态变化
     *
     * @param isOnline  是否在线
     * @param errorCode 错误码
     */
    void onP2PStatus(@Nullable String deviceId, boolean isOnline, int errorCode);
}
