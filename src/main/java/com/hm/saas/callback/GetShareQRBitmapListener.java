/*
 * Callback extending IBaseCallback; getShareQRBitmap delivers the generated share QR code as a
 * non-null Bitmap.
 */
package com.hm.saas.callback;

import android.graphics.Bitmap;

import com.evlevio.smarthome.viewer.callback.IBaseCallback;

import org.jetbrains.annotations.NotNull;

/**
 * <p>
 *  描述：获取分享二维码的回调
 * <p>
 */
public interface GetShareQRBitmapListener extends IBaseCallback {

    void getShareQRBitmap(@NotNull Bitmap qrBitmap);
}
