package com.evlevio.smarthome.viewer.callback;

import org.jetbrains.annotations.Nullable;

/**
 * connect WiFi listener
 */
public interface IConnectWiFiListener {
    /**
     * 连接WiFi
     */
    void onConnectWiFi(@Nullable String ssid, @Nullable String password);
}
