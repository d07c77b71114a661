/*
 * onSuccess takes no arguments, so callers learn only that the operation succeeded.
 */
package com.evlevio.smarthome.viewer.callback;

/**
 * 只关心成功或失败的通用回调
 */
public interface IResultCallback extends IBaseCallback {
    void onSuccess();
}
