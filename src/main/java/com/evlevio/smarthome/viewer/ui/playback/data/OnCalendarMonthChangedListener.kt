package com.evlevio.smarthome.viewer.ui.playback.data

/**
 * The month the calendar pages to.
 */
interface OnCalendarMonthChangedListener {
    fun onCurMonthChanged(year: Int, month: Int)
}
