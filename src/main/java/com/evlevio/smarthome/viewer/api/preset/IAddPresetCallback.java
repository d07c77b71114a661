/*
 * Callback for adding a preset: onError receives a numeric result code, and onSuccess receives the
 * preset, which may be null.
 */
package com.evlevio.smarthome.viewer.api.preset;

import androidx.annotation.Keep;

import com.evlevio.smarthome.viewer.bean.config.PresetBean;

import org.jetbrains.annotations.Nullable;

/**
 * 添加预置位回调
 */
@Keep
public interface IAddPresetCallback {

    void onError(int resultCode);

    void onSuccess(@Nullable PresetBean presetBean);

}
