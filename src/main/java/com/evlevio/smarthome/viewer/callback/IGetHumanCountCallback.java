package com.evlevio.smarthome.viewer.callback;

/**
 * human count callback
 */
public interface IGetHumanCountCallback extends IBaseCallback {
    /**
     * 人数统计
     */
    void onSuccess(int humanCount);
}
