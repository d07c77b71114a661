package com.evlevio.smarthome.viewer.callback;

/**
 * download progress callback
 */
public interface IDownloadProgressCallback extends IBaseCallback {
    /**
     * 下载进度
     *
     * @param curProgress   已下载
     * @param totalProgress 总大小
     */
    void onDownloadProgress(int curProgress, int totalProgress);
}
