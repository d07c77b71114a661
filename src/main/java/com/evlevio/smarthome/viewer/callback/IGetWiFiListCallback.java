package com.evlevio.smarthome.viewer.callback;

import com.evlevio.smarthome.viewer.bean.config.WiFiBean;

import java.util.List;

import org.jetbrains.annotations.Nullable;

/**
 * 获取设备WiFi列表的回调
 */
public interface IGetWiFiListCallback extends IBaseCallback {
    /**
     * @param wiFiList WiFi列表
     */
    void onSuccess(@Nullable List<WiFiBean> wiFiList);
}
