package com.evlevio.smarthome.viewer.callback;

import org.jetbrains.annotations.Nullable;

/**
 * add face sample callback
 */
public interface IAddFaceSampleCallback extends IBaseCallback {
    /**
     * 添加人脸样本成功
     */
    void onSuccess(@Nullable String url);
}
