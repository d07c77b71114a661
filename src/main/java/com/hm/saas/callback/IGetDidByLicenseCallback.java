package com.hm.saas.callback;

import com.evlevio.smarthome.viewer.callback.IBaseCallback;

import org.jetbrains.annotations.Nullable;

/**
 * <p>
 *  描述：根据激活码获取设备ID的回调
 * <p>
 */
public interface IGetDidByLicenseCallback extends IBaseCallback {

    /**
     * 回调方法
     *
     * @param deviceId 设备ID
     * @param license  激活码
     * @param province 省份
     * @param area     地区
     * @param cloudId  云ID
     */
    void onSuccess(@Nullable String deviceId, int license, @Nullable String province, @Nullable String area,
                   @Nullable String cloudId);
}
