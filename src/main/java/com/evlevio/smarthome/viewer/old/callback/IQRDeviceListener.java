/*
 * Receives each device a QR code search finds; the name and product key may be null.
 */
package com.evlevio.smarthome.viewer.old.callback;

import org.jetbrains.annotations.Nullable;

/**
 * 二维码搜索设备的监听。requestId 不做匹配，监听者需自行过滤。
 */
public interface IQRDeviceListener {
    void onSearchQRDevice(int requestId, @Nullable String deviceName, @Nullable String productKey, int type);
}
