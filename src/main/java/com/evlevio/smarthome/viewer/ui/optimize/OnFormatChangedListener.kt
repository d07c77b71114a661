/*
 * Receives the new width first and the new height second.
 */
package com.evlevio.smarthome.viewer.ui.optimize

/**
 * 硬解输出画面宽高变化的回调
 */
interface OnFormatChangedListener {
    fun onWHChanged(width: Int, height: Int)
}
