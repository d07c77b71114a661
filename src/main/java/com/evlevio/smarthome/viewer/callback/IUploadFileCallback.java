package com.evlevio.smarthome.viewer.callback;

import org.jetbrains.annotations.NotNull;

/**
 * 上传文件的回调
 */
public interface IUploadFileCallback extends IBaseCallback {
    /**
     * @param fileId 上传后的文件ID
     */
    void onSuccess(@NotNull String fileId);
}
