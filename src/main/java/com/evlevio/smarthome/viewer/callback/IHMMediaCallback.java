/*
 * Callbacks for the first video frame, stream channel creation and HMMediaStatus changes.
 */
package com.evlevio.smarthome.viewer.callback;

import org.jetbrains.annotations.NotNull;

public interface IHMMediaCallback {

    void onFirstVideoFrameShow();

    void onStreamChannelCreated();

    void onMediaStatus(int type, @NotNull HMMediaStatus status);
}
