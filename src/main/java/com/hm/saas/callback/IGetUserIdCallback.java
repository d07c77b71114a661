package com.hm.saas.callback;

import com.evlevio.smarthome.viewer.callback.IBaseCallback;

import org.jetbrains.annotations.NotNull;

/**
 * <p>
 *  描述：获取用户ID的回调
 * <p>
 */
public interface IGetUserIdCallback extends IBaseCallback {

    /**
     * 回调方法
     *
     * @param userId  用户ID
     */
    void onSuccess(@NotNull String userId);
}
