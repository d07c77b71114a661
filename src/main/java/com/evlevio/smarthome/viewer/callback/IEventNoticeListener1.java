package com.evlevio.smarthome.viewer.callback;

import com.evlevio.smarthome.viewer.bean.config.EventBean;

import org.jetbrains.annotations.Nullable;

/**
 * event alarm notice listener
 */
public interface IEventNoticeListener1 extends IBaseListener {
    /**
     * 事件告警通知
     */
    void onNewEventNotify(@Nullable String deviceId, @Nullable EventBean event);
}
