package com.evlevio.smarthome.viewer.callback;

import org.jetbrains.annotations.Nullable;

/**
 * 获取实时流截图的回调
 */
public interface ILiveImageCallback extends IBaseCallback {
    /**
     * @param imageData 图片数据
     */
    void onSuccess(@Nullable byte[] imageData);
}
