/*
 * Reports download progress as an int, success with the save path and child files, or failure with
 * a code and message.
 */
package com.hm.bean;

import java.io.File;

import org.jetbrains.annotations.NotNull;

public interface HmDownloadTimeLineVideoCallback {
    void onProgress(int progress);

    void onDownloadSuccess(@NotNull String savePath, @NotNull File[] childFileList);

    void onDownloadFail(int code, @NotNull String errMsg);
}
