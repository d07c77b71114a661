/*
 * Callback for a record download: it reports progress as an int, then either success with the save
 * path and resulting files, or failure with a code and message.
 */
package com.hm.pass.utils;

import java.io.File;

import org.jetbrains.annotations.NotNull;

public interface  DownloadTimeLineVideoCallback{
    void onDownloadSuccess(@NotNull String videoSavePath, @NotNull File[] fileList);
    void onDownloadFail(int errorCode, @NotNull String msg);
    void onProgress(int progress);
}
