package com.hm.saas.callback;

import com.evlevio.smarthome.viewer.callback.IBaseListener;

import org.jetbrains.annotations.Nullable;

/**
 * <p>
 *  描述：设备绑定结果的监听
 * <p>
 */
public interface IBindDeviceListener extends IBaseListener {

    /**
     * 设备绑定结果
     *
     * @param bindCode  绑定码
     * @param ownerId   设备所属用户ID
     * @param nickName  设备所属用户昵称
     * @param deviceId  设备ID
     * @param errorCode 错误码
     */
    void onBindDeviceResult(@Nullable String bindCode, @Nullable String ownerId, @Nullable String nickName,
                            @Nullable String deviceId, int errorCode);
}
