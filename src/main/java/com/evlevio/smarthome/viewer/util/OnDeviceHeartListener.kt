package com.evlevio.smarthome.viewer.util

/**
 * Asked by LowPowerDeviceHeartManager whether the low-power device may be kept awake.
 */
fun interface OnDeviceHeartListener {
    fun canHeartExt(): Boolean
}
