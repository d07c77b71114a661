/*
 * Extends the base callback with a success method giving a result code and a local path.
 */
package com.hm.pass.callback;

import com.evlevio.smarthome.viewer.callback.IBaseCallback;

import org.jetbrains.annotations.NotNull;

public interface IDownFile extends IBaseCallback {
    void onSuccess(int code, @NotNull String localPath);
}
