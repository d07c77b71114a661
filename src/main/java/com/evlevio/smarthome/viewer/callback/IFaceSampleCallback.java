package com.evlevio.smarthome.viewer.callback;

import com.evlevio.smarthome.viewer.bean.config.FaceSampleBean;

import java.util.List;

import org.jetbrains.annotations.Nullable;

/**
 * face sample list callback
 */
public interface IFaceSampleCallback extends IBaseCallback {
    /**
     * 人脸样本列表
     */
    void onSuccess(@Nullable List<FaceSampleBean> list);
}
