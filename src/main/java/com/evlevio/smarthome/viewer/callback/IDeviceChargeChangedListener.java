/*
 * Listener told, with a possibly null device id, when charge changes.
 */
package com.evlevio.smarthome.viewer.callback;

import org.jetbrains.annotations.Nullable;

/**
 * device charge change listener
 */
public interface IDeviceChargeChangedListener {
    void onChargeChanged(@Nullable String deviceId);
}
