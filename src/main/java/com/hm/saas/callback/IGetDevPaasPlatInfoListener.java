package com.hm.saas.callback;

import com.evlevio.smarthome.viewer.callback.IBaseCallback;

import org.jetbrains.annotations.NotNull;

/**
 * <p>
 *  描述：获取第三方合作平台信息的回调
 * <p>
 */
public interface IGetDevPaasPlatInfoListener extends IBaseCallback {

    /**
     * 回调方法
     *
     * @param devPaasJson  第三方合作平台信息
     */
    void onSuccess(@NotNull String devPaasJson);
}
