package com.evlevio.smarthome.viewer.callback;

import java.util.List;

import org.jetbrains.annotations.Nullable;

/**
 * calendar callback
 */
public interface ICalendarCallback extends IBaseCallback {
    /**
     * 日历列表
     */
    void onSuccess(@Nullable List<String> list);
}
