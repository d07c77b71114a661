package com.evlevio.smarthome.viewer.callback;

import org.jetbrains.annotations.Nullable;

/**
 * check AP net device callback
 */
public interface ICheckBoolAPnetCallback extends IBaseCallback {
    /**
     * AP配网设备检查结果
     */
    void onCheckBoolAPnetResult(@Nullable String ssid, @Nullable String pwd, int wifiState);
}
