package com.evlevio.smarthome.viewer.callback;

import org.jetbrains.annotations.NotNull;

/**
 * device album change listener
 */
public interface IDeviceAlbumChangeListener {
    /**
     * device album change
     */
    void update(@NotNull String album);
}
