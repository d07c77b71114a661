package com.evlevio.smarthome.viewer.api.addDevice.bluetooth;

/**
 * 蓝牙连接结果回调
 */
public interface OnBleConnectListener {
    /**
     * 连接失败
     *
     * @param msg    失败原因
     * @param status GATT 状态
     */
    void onConnectFailure(String msg, int status);

    /**
     * 连接成功（服务已发现）
     *
     * @param status GATT 状态
     */
    void onConnectSuccess(int status);

    /**
     * 断开连接
     *
     * @param status GATT 状态
     */
    void onDisConnectSuccess(int status);
}
