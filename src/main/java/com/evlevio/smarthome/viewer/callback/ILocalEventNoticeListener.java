package com.evlevio.smarthome.viewer.callback;

import org.jetbrains.annotations.Nullable;

/**
 * 本地事件消息的监听
 */
public interface ILocalEventNoticeListener {
    /**
     * @param deviceId 设备ID
     * @param eventNo  事件编号
     * @param eventId  事件ID
     */
    void onLocalNewEventNotify(@Nullable String deviceId, int eventNo, @Nullable String eventId);
}
