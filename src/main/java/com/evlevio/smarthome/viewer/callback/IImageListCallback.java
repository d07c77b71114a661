package com.evlevio.smarthome.viewer.callback;

import com.evlevio.smarthome.viewer.bean.config.ImageBean;

import java.util.List;

import org.jetbrains.annotations.Nullable;

/**
 * 图片列表的回调
 */
public interface IImageListCallback extends IBaseCallback {
    /**
     * @param imageBeans 图片列表
     */
    void onSuccess(@Nullable List<ImageBean> imageBeans);
}
