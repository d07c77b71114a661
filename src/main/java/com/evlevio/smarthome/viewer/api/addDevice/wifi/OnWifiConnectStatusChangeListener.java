package com.evlevio.smarthome.viewer.api.addDevice.wifi;

/**
 * WifiUtils.link 的连接状态回调
 */
public abstract class OnWifiConnectStatusChangeListener {

    /**
     * 已连接到目标wifi
     */
    public abstract void onConnect(HmWifiInfo info);

    /**
     * 连接状态变化
     *
     * @param code 2 已连接; -2 无法添加或启用该网络; -11 超时未连上
     */
    public abstract void onStatusChange(boolean isConnected, int code);
}
