package com.evlevio.smarthome.viewer.ui.gl

import android.content.Context
import android.opengl.GLSurfaceView
import android.util.AttributeSet

class CusGLSurfaceView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    GLSurfaceView(context, attrs) {
    var canDetach = false

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
    }

    // The GL thread is only torn down on detach when explicitly allowed.
    override fun onDetachedFromWindow() {
        // Skipping super keeps the GL thread running off-window; set canDetach before the last
        // detach.
        if (!canDetach) return
        super.onDetachedFromWindow()
    }
}
