package com.evlevio.smarthome.viewer.callback;

/**
 * 获取云台状态的回调
 */
public interface IPTZStatusCallback extends IBaseCallback {
    /**
     * @param ptzStatus 云台状态
     */
    void onSuccess(int ptzStatus);
}
