package com.evlevio.smarthome.viewer.callback;

import org.jetbrains.annotations.Nullable;

/**
 * 下载本地图片的回调
 */
public interface IImageLocalCallback extends IBaseCallback {
    /**
     * @param imagePath 图片保存路径
     */
    void onSuccess(@Nullable String imagePath);
}
