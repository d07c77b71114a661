/*
 * onWeChatStatusChange carries no data, so the new status is not passed along.
 */
package com.evlevio.smarthome.viewer.callback;

/**
 * 微信状态变化的监听
 */
public interface IWeChatStatusChangeListener {
    void onWeChatStatusChange();
}
