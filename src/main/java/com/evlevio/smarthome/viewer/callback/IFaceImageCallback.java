package com.evlevio.smarthome.viewer.callback;

import org.jetbrains.annotations.Nullable;

/**
 * face image callback
 */
public interface IFaceImageCallback extends IBaseCallback {
    /**
     * 人脸图片
     */
    void onSuccess(@Nullable String url);
}
