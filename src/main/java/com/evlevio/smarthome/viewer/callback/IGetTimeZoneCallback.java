package com.evlevio.smarthome.viewer.callback;

import org.jetbrains.annotations.Nullable;

/**
 * 获取时区和时间的回调
 */
public interface IGetTimeZoneCallback extends IBaseCallback {
    /**
     * @param localTimeSetEnable 是否允许设置本地时间
     * @param timeZone           时区
     * @param timeOffset         时区偏移
     * @param cityName           城市名称
     * @param cityId             城市ID
     */
    void onSuccess(boolean localTimeSetEnable, @Nullable String timeZone, int timeOffset,
                   @Nullable String cityName, @Nullable String cityId);
}
