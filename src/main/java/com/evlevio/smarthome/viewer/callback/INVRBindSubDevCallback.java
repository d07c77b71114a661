package com.evlevio.smarthome.viewer.callback;

import com.evlevio.smarthome.viewer.bean.config.NvrChannelPairBean;

import java.util.List;

import org.jetbrains.annotations.Nullable;

/**
 * NVR绑定子设备的回调
 */
public interface INVRBindSubDevCallback extends IBaseCallback {
    /**
     * @param channels 通道与子设备的对应列表
     */
    void onSuccess(@Nullable List<NvrChannelPairBean> channels);
}
