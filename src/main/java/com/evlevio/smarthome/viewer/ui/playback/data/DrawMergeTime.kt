/*
 * Carries one mutable RectF, which is an empty rectangle unless one is passed in.
 */
package com.evlevio.smarthome.viewer.ui.playback.data

import android.graphics.RectF

data class DrawMergeTime(
    var rectF:RectF = RectF()
)
