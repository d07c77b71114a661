/*
 * Read-only network snapshot of a device: IP address and Wi-Fi SSID strings, null until filled.
 */
package com.evlevio.smarthome.viewer.bean.config;

/**
 * 设备当前网络信息，由 native 层创建。
 */
public class NetworkBean {

    private String ipAddress;

    private String wifiSSID;

    public NetworkBean() {
    }

    public String getIpAddress() {
        return ipAddress;
    }

    public String getWifiSSID() {
        return wifiSSID;
    }
}
