package com.evlevio.smarthome.viewer.callback;

import com.evlevio.smarthome.viewer.constant.I4GNoticeType;

import org.jetbrains.annotations.Nullable;

/**
 * 4G package notice listener
 */
public interface I4GPackageNoticeListener {
    /**
     * 4G流量套餐通知
     */
    void on4GPackageNotice(@Nullable String deviceId, @Nullable String notice, @Nullable I4GNoticeType noticeType);
}
