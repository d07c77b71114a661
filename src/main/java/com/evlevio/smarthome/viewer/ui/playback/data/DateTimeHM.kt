/*
 * Holds an hour and minute, renders them as zero-padded "HH:MM" text and converts them to seconds
 * since midnight.
 */
package com.evlevio.smarthome.viewer.ui.playback.data

data class DateTimeHM(var hour: Int, var minute: Int) {

    /**
     * Built once at construction: hour 9 and minute 5 give "09:05". Later changes to hour or
     * minute leave it unchanged.
     */
    var timeText: String = "${if (hour < 10) "0$hour" else "$hour"}" +
            ":${if (minute < 10) "0$minute" else "$minute"}"

    fun handleToSecond(): Int {
        return hour * 3600 + minute * 60
    }

    override fun toString(): String {
        return timeText
    }

}
