package com.evlevio.smarthome.viewer.callback;

/**
 * Base of the request callbacks: every request reports failure through onError
 */
public interface IBaseCallback {
    /**
     * when request failed
     *
     * @param errorCode 错误码
     */
    void onError(int errorCode);
}
