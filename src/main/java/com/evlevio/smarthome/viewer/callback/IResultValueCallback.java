/*
 * Generic one-value callback; unlike most callbacks here, it does not extend IBaseCallback.
 */
package com.evlevio.smarthome.viewer.callback;

/**
 * 返回一个值的回调
 */
public interface IResultValueCallback<T> {
    void onResult(T value);
}
