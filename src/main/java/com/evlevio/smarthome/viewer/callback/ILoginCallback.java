package com.evlevio.smarthome.viewer.callback;

import org.jetbrains.annotations.Nullable;

/**
 * 登录的回调
 */
public interface ILoginCallback extends IBaseCallback {
    /**
     * @param userId        用户ID
     * @param userToken     用户token
     * @param expireSeconds 有效期（秒）
     * @param paasAddress   PaaS服务地址
     */
    void onSuccess(@Nullable String userId, @Nullable String userToken, int expireSeconds,
                   @Nullable String paasAddress);
}
