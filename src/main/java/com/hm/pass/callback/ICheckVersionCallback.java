/*
 * Extends the base callback with a success method carrying new and old version numbers, upgrade
 * text and an upgrade policy.
 */
package com.hm.pass.callback;

import com.evlevio.smarthome.viewer.callback.IBaseCallback;

import org.jetbrains.annotations.NotNull;

public interface ICheckVersionCallback extends IBaseCallback {
    void onSuccess(int newVer, int oldVer, @NotNull String upgradeInfo, int upgradePolicy);
}
