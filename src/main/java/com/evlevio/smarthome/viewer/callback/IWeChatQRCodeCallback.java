package com.evlevio.smarthome.viewer.callback;

import org.jetbrains.annotations.Nullable;

/**
 * 获取微信二维码的回调
 */
public interface IWeChatQRCodeCallback extends IBaseCallback {
    /**
     * @param url           二维码地址
     * @param transactionId 事务ID
     * @param tag           标记
     */
    void onSuccess(@Nullable String url, @Nullable String transactionId, int tag);
}
