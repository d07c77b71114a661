package com.evlevio.smarthome.viewer.callback;

import com.evlevio.smarthome.viewer.bean.config.NetworkBean;

import org.jetbrains.annotations.Nullable;

/**
 * current network info callback
 */
public interface ICurNetWorkCallback extends IBaseCallback {
    /**
     * 当前网络信息
     */
    void onSuccess(@Nullable NetworkBean networkBean);
}
