package com.evlevio.smarthome.viewer.callback;

import org.jetbrains.annotations.Nullable;

/**
 * NatType的监听
 */
public interface INatTypeListener {
    /**
     * 本机的NatType
     */
    void onLocalNatTypeListener(int natType);

    /**
     * 设备的NatType
     */
    void onDeviceNatTypeListener(@Nullable String deviceId, int natType);
}
