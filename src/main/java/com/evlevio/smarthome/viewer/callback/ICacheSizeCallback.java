package com.evlevio.smarthome.viewer.callback;

/**
 * disk cache size callback
 */
public interface ICacheSizeCallback extends IBaseCallback {
    /**
     * 磁盘缓存大小
     *
     * @param mbSize 大小(MB)
     */
    void onGetDiskCacheSize(int mbSize);
}
