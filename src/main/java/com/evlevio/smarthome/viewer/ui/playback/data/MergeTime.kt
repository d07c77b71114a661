/*
 * Holds a merged time span with its total length in seconds.
 */
package com.evlevio.smarthome.viewer.ui.playback.data

data class MergeTime(var startTime: DateTimeHMS, var endTime: DateTimeHMS, var allSecond: Int = 0){

    /**
     * Renders the span as start-end, using each time's text.
     */
    override fun toString(): String {
        return "${startTime.timeText}-${endTime.timeText}"
    }
}
