/*
 * Listener receiving custom data bytes for a device ID. Both arguments may be null.
 */
package com.hm.pass.callback;

import com.evlevio.smarthome.viewer.callback.IBaseListener;

import org.jetbrains.annotations.Nullable;

public interface IRecvCustomCmdListener extends IBaseListener {
    void onRecvCustomData(@Nullable String devId, @Nullable byte[] data);
}
