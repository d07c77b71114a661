/*
 * A one-method callback that delivers the result of a capture request.
 */
package com.evlevio.smarthome.viewer.ui.gl

import android.graphics.Bitmap

/**
 * 截图结果的回调，没有画面时为 null
 */
interface OnCaptureBitmapCallback {
    fun captureBitmap(bitmap: Bitmap?)
}
