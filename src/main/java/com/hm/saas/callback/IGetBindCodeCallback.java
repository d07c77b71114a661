package com.hm.saas.callback;

import com.evlevio.smarthome.viewer.callback.IBaseCallback;

import org.jetbrains.annotations.Nullable;

/**
 * <p>
 *  描述：获取设备绑定码的回调
 * <p>
 */
public interface IGetBindCodeCallback extends IBaseCallback {

    /**
     * 回调方法
     *
     * @param bindCode 绑定码
     */
    void onSuccess(@Nullable String bindCode);
}
