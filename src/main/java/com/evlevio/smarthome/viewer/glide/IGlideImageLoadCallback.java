package com.evlevio.smarthome.viewer.glide;

import android.graphics.drawable.Drawable;

/**
 * The outcome of one image request of GlideImageManager.
 */
public interface IGlideImageLoadCallback {
    void onSuccess(Drawable drawable);

    void onFailed();
}
