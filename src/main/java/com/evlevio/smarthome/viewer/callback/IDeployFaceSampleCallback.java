package com.evlevio.smarthome.viewer.callback;

import com.evlevio.smarthome.viewer.bean.config.FaceSampleBean;

import java.util.List;

import org.jetbrains.annotations.Nullable;

/**
 * deploy face sample callback
 */
public interface IDeployFaceSampleCallback extends IBaseCallback {
    /**
     * 下发人脸样本结果
     */
    void onSuccess(@Nullable List<FaceSampleBean> list);
}
