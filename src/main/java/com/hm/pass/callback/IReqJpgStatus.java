/*
 * Extends the base callback with a success method reporting a result code, file name and file
 * size.
 */
package com.hm.pass.callback;

import com.evlevio.smarthome.viewer.callback.IBaseCallback;

import org.jetbrains.annotations.NotNull;

public interface IReqJpgStatus extends IBaseCallback {
    void onSuccess(int code, @NotNull String fileName, int fileSize);
}
