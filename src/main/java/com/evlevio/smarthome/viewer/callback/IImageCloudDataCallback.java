package com.evlevio.smarthome.viewer.callback;

/**
 * 下载图片的回调，返回图片保存路径
 */
public interface IImageCloudDataCallback extends IBaseCallback {
    /**
     * @param filePath 图片保存路径
     */
    void onSuccess(String filePath);
}
