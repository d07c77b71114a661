/*
 * Holds an hour, minute and second, renders them as zero-padded "HH:MM:SS" text and totals them in
 * seconds.
 */
package com.evlevio.smarthome.viewer.ui.playback.data

data class DateTimeHMS(var hour: Int, var minute: Int, var second: Int) {

    /**
     * Built once at construction, so later changes to the fields leave it unchanged.
     */
    var timeText: String = "${if (hour < 10) "0$hour" else "$hour"}" +
            ":${if (minute < 10) "0$minute" else "$minute"}" +
            ":${if (second < 10) "0$second" else "$second"}"

    fun handleToSecond(): Int {
        // For 1:02:03 this gives 3600 + 120 + 3 = 3723.
        return hour * 3600 + minute * 60 + second
    }

    override fun toString(): String {
        return timeText
    }

}
