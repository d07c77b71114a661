package com.hm.saas.callback;

import com.evlevio.smarthome.viewer.callback.IBaseCallback;

import org.jetbrains.annotations.NotNull;

/**
 * <p>
 *  描述： 账号合并的回调
 * <p>
 */
public interface IMergeAccountCallback extends IBaseCallback {

    /**
     * 回调方法
     *
     * @param userId  用户ID
     * @param secretKey  合并账号成功后产生的密钥
     */
    void onSuccess(@NotNull String userId, @NotNull String secretKey);

}
