package com.evlevio.smarthome.viewer.callback;

import com.evlevio.smarthome.viewer.constant.UpdateModeEnum;

import org.jetbrains.annotations.Nullable;

/**
 * check device version callback
 */
public interface ICheckVersionCallback extends IBaseCallback {
    /**
     * 版本检查结果
     */
    void onSuccess(@Nullable UpdateModeEnum updateMode, @Nullable String latestVersion, @Nullable String upgradeInfo);
}
