package com.evlevio.smarthome.viewer.callback;

/**
 * 码流速率的监听
 */
public interface VideoRateLisener {
    /**
     * @param rate 上次回调以来收到的字节数
     */
    void onVideoRate(long rate);
}
