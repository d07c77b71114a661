package com.evlevio.smarthome.viewer.callback;

import org.jetbrains.annotations.Nullable;

/**
 * new event notice listener
 */
public interface IEventNoticeListener extends IBaseListener {
    /**
     * 新事件通知
     */
    void onNewEventNotify(@Nullable String deviceId, int eventNo, @Nullable String eventId);
}
