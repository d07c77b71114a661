package com.evlevio.smarthome.viewer.callback;

import java.util.List;

import org.jetbrains.annotations.Nullable;

/**
 * 图片日历的回调
 */
public interface IImageCalendarCallback extends IBaseCallback {
    /**
     * @param dateList 有图片的日期列表
     */
    void onSuccess(@Nullable List<String> dateList);
}
