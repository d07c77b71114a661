package com.evlevio.smarthome.viewer.callback;

import com.evlevio.smarthome.viewer.bean.config.IoTStatusBean;

import java.util.List;

import org.jetbrains.annotations.Nullable;

/**
 * AI IoT status callback
 */
public interface IAIIoTStatusCallback extends IBaseCallback {
    /**
     * 获取IoT状态
     */
    void onGetIoTStatus(@Nullable List<IoTStatusBean> list);
}
