package com.evlevio.smarthome.viewer.callback;

import com.evlevio.smarthome.viewer.bean.config.NvrSubDevInfoBean;

import java.util.List;

import org.jetbrains.annotations.Nullable;

/**
 * NVR搜索子设备的回调
 */
public interface INVRSearchSubDevCallback extends IBaseCallback {
    /**
     * @param subDevs 搜索到的子设备
     */
    void onSuccess(@Nullable List<NvrSubDevInfoBean> subDevs);
}
