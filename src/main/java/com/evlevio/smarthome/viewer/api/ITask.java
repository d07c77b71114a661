package com.evlevio.smarthome.viewer.api;

/**
 * Handle of a running request.
 */
public interface ITask {

    /**
     * 取消请求
     */
    void cancelRequest();

    /**
     * @return 请求ID
     */
    int getTaskId();
}
