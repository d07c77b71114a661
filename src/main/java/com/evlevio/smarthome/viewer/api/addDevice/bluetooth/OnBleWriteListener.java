package com.evlevio.smarthome.viewer.api.addDevice.bluetooth;

/**
 * 蓝牙写数据结果回调
 */
public interface OnBleWriteListener {
    /**
     * 写入成功
     */
    void onSuccess();

    /**
     * 写入超时
     */
    void onTimeout();
}
