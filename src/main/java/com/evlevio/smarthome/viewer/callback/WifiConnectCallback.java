package com.evlevio.smarthome.viewer.callback;

/**
 * connect WiFi result callback
 */
public interface WifiConnectCallback {
    /**
     * 连接WiFi成功
     */
    void onSuccess();

    /**
     * 连接WiFi失败
     */
    void onFail();
}
