package com.evlevio.smarthome.viewer.callback;

import com.evlevio.smarthome.viewer.bean.config.EventBean;

import java.util.List;

import org.jetbrains.annotations.Nullable;

/**
 * event list callback
 */
public interface IEventListCallback extends IBaseCallback {
    /**
     * 事件列表
     *
     * @param tryAgain true when the result came with ERR_TRYAGAIN
     */
    void onSuccess(boolean tryAgain, @Nullable List<EventBean> list);
}
