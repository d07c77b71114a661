package com.evlevio.smarthome.viewer.callback;

import com.evlevio.smarthome.viewer.bean.config.FaceLabelBean;

import org.jetbrains.annotations.Nullable;

/**
 * face label info callback
 */
public interface IFaceLabelInfoCallback extends IBaseCallback {
    /**
     * 人脸标签信息
     */
    void onSuccess(@Nullable FaceLabelBean faceLabelBean);
}
