package com.evlevio.smarthome.viewer.callback;

import android.graphics.Bitmap;

import java.util.List;

import org.jetbrains.annotations.Nullable;

/**
 * 下载图片并解析成Bitmap列表的回调
 */
public interface IImageCloudCallback extends IBaseCallback {
    /**
     * @param deviceId   设备ID
     * @param bitmapList 解析出的图片
     */
    void onSuccess(@Nullable String deviceId, @Nullable List<Bitmap> bitmapList);
}
