package com.evlevio.smarthome.viewer.callback;

import java.util.List;

import org.jetbrains.annotations.Nullable;

/**
 * event calendar callback
 */
public interface IEventCalendarCallback extends IBaseCallback {
    /**
     * 事件日历列表
     */
    void onSuccess(@Nullable List<String> list);
}
