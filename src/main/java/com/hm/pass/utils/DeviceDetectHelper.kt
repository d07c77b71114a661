package com.hm.pass.utils

import com.evlevio.smarthome.viewer.bean.config.TimePolicyBean
import com.hm.bean.AlarmTimeDuration

/**
 * Times are seconds of the day. An endTime of 0 becomes 86399 (23:59:59), and a weekFlag of 0 or
 * above 127 becomes 127, meaning all seven days.
 */
fun getAlarmTimeDuration(timePolicy: TimePolicyBean): AlarmTimeDuration {
    val startTime = timePolicy.startTime
    val endTime = if (timePolicy.endTime == 0) 86399 else timePolicy.endTime
    val weekFlag = if (timePolicy.weekFlag > 127 || timePolicy.weekFlag == 0) 127 else timePolicy.weekFlag
    return AlarmTimeDuration(startTime, endTime, weekFlag)
}

/**
 * Example: start 3660 and end 86400 give "01:01 - 23:59". 86400 is shown as 23:59 instead of
 * 24:00.
 */
fun getFormattedAlarmPeriod(alarmTimeDuration: AlarmTimeDuration):String {
    val startTime = alarmTimeDuration.startTime
    val tempEndTime = alarmTimeDuration.endTime
    val h1 = startTime / 60 / 60
    val m1 = startTime / 60 - h1 * 60
    val endTime = if (86400 == tempEndTime) tempEndTime - 1 else tempEndTime
    val h2 = endTime / 60 / 60
    val m2 = endTime / 60 % 60
    return String.format("%02d:%02d", h1, m1) + " - " + String.format("%02d:%02d", h2, m2)
}

fun getFormattedEndTime(alarmTimeDuration: AlarmTimeDuration):String {
    val tempEndTime = alarmTimeDuration.endTime
    val endTime = if (86400 == tempEndTime) tempEndTime - 1 else tempEndTime
    val h2 = endTime / 60 / 60
    val m2 = endTime / 60 % 60
    return String.format("%02d:%02d", h2, m2)
}

fun getFormattedStartTime(alarmTimeDuration: AlarmTimeDuration):String {
    val startTime = alarmTimeDuration.startTime
    val h1 = startTime / 60 / 60
    val m1 = startTime / 60 - h1 * 60
    return String.format("%02d:%02d", h1, m1)
}

/**
 * Bits 0..6 map to days 1..7, e.g. 0b0000101 gives [1, 3]. A flag of 0 or 127 yields all seven
 * days.
 */
fun getWeekArray(alarmTimeDuration: AlarmTimeDuration): Array<Int> {
    val weekFlag = alarmTimeDuration.weekFlag
    val startTime = alarmTimeDuration.startTime
    val endTime = alarmTimeDuration.endTime
    val list = ArrayList<Int>()
    if (weekFlag == 0 || weekFlag == 0b1111111) {
        return if (startTime == 0 && endTime == 86399
            || startTime == 0 && endTime == 86340) {
            return arrayOf(1, 2, 3, 4, 5, 6, 7)
        } else {
            arrayOf(1, 2, 3, 4, 5, 6, 7)
        }
    } else {
        if (weekFlag and 0x1 > 0) {
            list.add(1)
        }
        if (weekFlag and 0x2 > 0) {
            list.add(2)
        }
        if (weekFlag and 0x4 > 0) {
            list.add(3)
        }
        if (weekFlag and 0x8 > 0) {
            list.add(4)
        }
        if (weekFlag and 0x10 > 0) {
            list.add(5)
        }
        if (weekFlag and 0x20 > 0) {
            list.add(6)
        }
        if (weekFlag and 0x40 > 0) {
            list.add(7)
        }
        // A flag such as 128 sets none of the low seven bits and falls back to every day.
        if (list.isEmpty()) {
            list.addAll(arrayOf(1, 2, 3, 4, 5, 6, 7))
        }
        return list.toTypedArray()
    }
}
