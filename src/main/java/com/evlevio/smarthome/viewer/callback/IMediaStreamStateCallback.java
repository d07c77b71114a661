/*
 * Per-stream result callback: onSuccess and onError both carry the stream handle, its VODTypeEnum
 * state and an int error code.
 */
package com.evlevio.smarthome.viewer.callback;

import com.evlevio.smarthome.viewer.constant.VODTypeEnum;

import org.jetbrains.annotations.NotNull;

/**
 * 流状态回调，按流句柄注册
 */
public interface IMediaStreamStateCallback extends IBaseCallback {

    void onSuccess(int streamId, @NotNull VODTypeEnum vodType, int errorCode);

    void onError(int streamId, @NotNull VODTypeEnum vodType, int errorCode);
}
