package com.evlevio.smarthome.viewer.glide;

/**
 * Told by the image loaders whether the picture of a model carrying it could be fetched.
 */
public interface ILoadCallback {
    void onLoadSuccess();

    void onLoadFailed();
}
