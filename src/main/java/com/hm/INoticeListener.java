package com.hm;

import com.evlevio.smarthome.viewer.constant.DeviceCfgItemEnum;

import org.jetbrains.annotations.Nullable;

/**
 * 普通回调通知
 */
public interface INoticeListener {
    /**
     * 设备配置发生改变
     * @param devid         设备ID
     * @param propEnum      配置属性枚举
     */
    void onDeviceConfigUpdate(@Nullable String devid, @Nullable DeviceCfgItemEnum propEnum);

    /**
     * 获取设备P2P连接状态
     * @param devid       设备ID
     * @param isConnect   是否处于连接状态
     * @param reason      原因
     */
    void onDeviceP2PStatus(@Nullable String devid, boolean isConnect, int reason);

    /**
     * accessToken无效或超时
     *
     * @param errcode   错误类型
     */
    void onPaasTokenInvalidNotice(int errcode);
}
