package com.hm.saas.callback;

import com.evlevio.smarthome.viewer.callback.IBaseCallback;

import org.jetbrains.annotations.NotNull;

/**
 * <p>
 *  描述：绑定账号的回调
 * <p>
 */
public interface IBindAccountCallback extends IBaseCallback {

    /**
     * 回调方法
     *
     * @param bindFailReason 绑定失败原因
     * @param crc 服务器的返回值
     */
    void onSuccess(int bindFailReason, @NotNull String crc);

}
