/*
 * Receives update events: version check results, download status, and update status with two
 * codes. It also receives onCanUpDateToHmDevice, the only method whose device ID is marked
 * non-null.
 */
package com.hm.pass.callback;

import com.evlevio.smarthome.viewer.constant.OldUpdateModeEnum;
import com.evlevio.smarthome.viewer.old.constant.UpdateStatus;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface IUpdateListener {
    void onCheckVersion(@Nullable String devid, @Nullable OldUpdateModeEnum enumVal, @Nullable String newVer,
                        int upgradeState, int result);

    void onDownloadStatus(@Nullable String devid, int status, int retCode);

    void onUpdateStatus(@Nullable String devid, @Nullable UpdateStatus status, int retCode, int resultCode);

    void onCanUpDateToHmDevice(@NotNull String devId);
}
