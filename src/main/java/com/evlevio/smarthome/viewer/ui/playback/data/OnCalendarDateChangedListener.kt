package com.evlevio.smarthome.viewer.ui.playback.data

/**
 * The day picked in the calendar, as "yyyy-MM-dd 00:00:00".
 */
interface OnCalendarDateChangedListener {
    fun onCurrDateChanged(date: String)
}
