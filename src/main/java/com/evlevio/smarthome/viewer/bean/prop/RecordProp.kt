/*
 * Holds device recording settings as strings, with an integer view of Duration that returns 6 when
 * the string is not a number.
 */
package com.evlevio.smarthome.viewer.bean.prop

/**
 * description 设备上报的录像状态
 */
data class RecordProp(
    var RecordLoop: String = "1",
    var RecordFull: String = "1",
    var StreamID: String = "0",
    var Duration: String = "600",
) {
    val durationInt: Int


        get() = try {
            Duration.toInt()
        } catch (e: Exception) {
            e.printStackTrace()
            6
        }

    fun setDuration(duration: Int) {
        Duration = duration.toString()
    }
}
