/*
 * Holds one queued Bluetooth write. The payload, listener and auto-disconnect flag are fixed at
 * construction, and only the volatile write result changes afterward.
 */
package com.evlevio.smarthome.viewer.bean;

import com.evlevio.smarthome.viewer.api.addDevice.bluetooth.OnBleWriteListener;

/**
 * 蓝牙写队列中的一条数据
 */
public class BleWriteDate {
    private final byte[] msg;
    private final OnBleWriteListener listener;
    private final boolean isAutoDisconnect;
    /**
     * 写入结果，由写回调或超时设置
     */
    private volatile boolean writeSuccess;

    public BleWriteDate(byte[] msg, OnBleWriteListener listener, boolean isAutoDisconnect) {
        this.msg = msg;
        this.listener = listener;
        this.isAutoDisconnect = isAutoDisconnect;
    }

    /**
     * Returns the stored array itself, so changes made by a caller reach the queued message.
     */
    public byte[] getMsg() {
        return msg;
    }

    public OnBleWriteListener getListener() {
        return listener;
    }

    public boolean isWriteSuccess() {
        return writeSuccess;
    }

    public void setWriteSuccess(boolean writeSuccess) {
        this.writeSuccess = writeSuccess;
    }
}
