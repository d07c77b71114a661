package com.evlevio.smarthome.viewer.callback;

import com.evlevio.smarthome.viewer.constant.WeChatPushStatusEnum;

import org.jetbrains.annotations.Nullable;

/**
 * 获取微信推送状态的回调
 */
public interface IWeChatCurStatusCallback extends IBaseCallback {
    /**
     * @param wechatId   微信ID
     * @param pushStatus 推送状态
     * @param nickname   微信昵称
     */
    void onSuccess(@Nullable String wechatId, @Nullable WeChatPushStatusEnum pushStatus, @Nullable String nickname);
}
