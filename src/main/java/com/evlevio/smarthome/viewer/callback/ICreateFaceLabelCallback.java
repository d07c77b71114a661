package com.evlevio.smarthome.viewer.callback;

import org.jetbrains.annotations.Nullable;

/**
 * create face label callback
 */
public interface ICreateFaceLabelCallback extends IBaseCallback {
    /**
     * 创建人脸标签成功
     */
    void onSuccess(@Nullable String faceLabelId);
}
