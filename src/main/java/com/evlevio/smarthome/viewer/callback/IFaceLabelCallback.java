package com.evlevio.smarthome.viewer.callback;

import com.evlevio.smarthome.viewer.bean.config.FaceLabelBean;

import java.util.List;

import org.jetbrains.annotations.Nullable;

/**
 * face label list callback
 */
public interface IFaceLabelCallback extends IBaseCallback {
    /**
     * 人脸标签列表
     */
    void onSuccess(@Nullable List<FaceLabelBean> list);
}
