/*
 * Callback extending IBaseCallback; onSuccess delivers the device setup install guide as a string.
 */
package com.hm.saas.callback;

import com.evlevio.smarthome.viewer.callback.IBaseCallback;

import org.jetbrains.annotations.NotNull;

/**
 * 获取设备配网安装指南的回调
 */
public interface IGetDeviceInstallGuideListener extends IBaseCallback {

    void onSuccess(@NotNull String guideInfo);
}
