/*
 * Extends the base callback with one method delivering the cloud sound list. The bounded wildcard
 * accepts a list of any RingFileBn subtype but allows only reading from it.
 */
package com.hm.pass.callback;

import com.evlevio.smarthome.viewer.bean.config.RingFileBn;
import com.evlevio.smarthome.viewer.callback.IBaseCallback;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public interface IGetCloudSoundListCallBack extends IBaseCallback {
    void onGetCloudSoundList(@NotNull List<? extends RingFileBn> ringFileBnList);
}
