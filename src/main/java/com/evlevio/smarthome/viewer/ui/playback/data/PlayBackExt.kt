/*
 * Defines int codes for playback error states, view modes, time-search directions and timeline
 * sources, plus helpers that compare clock times and convert between seconds, DateTimeHM or
 * DateTimeHMS values and colon-separated strings.
 */
package com.evlevio.smarthome.viewer.ui.playback.data

const val EVENT_AND_RECORD_EMPTY = 0
const val NO_SD_CARD = 1
const val DEVICE_OFFLINE = 2

const val TIME_LINE_MODE = 0
const val EVENT_LIST_MODE = 1

const val FIND_TIME_NEXT = 0
const val FIND_TIME_NEXT_JUMP_CURR = 1
const val FIND_TIME_PRE = 2

const val TIMELINE_CLOUD = 0
const val TIMELINE_CARD = 1


//如果和比较的时间一样为0       如果小于为-1         如果大于为1
fun DateTimeHMS.compareToHMS(other: DateTimeHMS): Int {
    val h2 = other.hour
    val m2 = other.minute
    val s2 = other.second

    // After the equality check, an equal hour is decided by minute and then second, so 10:05:00
    // against 10:03:00 gives 1, while any smaller hour gives -1.
    return if (this.hour == h2 && this.minute == m2 && this.second == s2) {
        0
    } else if (this.hour <= h2) {
        if (this.hour == h2 && this.minute > m2) {
            1
        } else {
            if (this.hour == h2 && this.minute == m2 && this.second > s2) {
                1
            } else {
                -1
            }
        }
    } else {
        1
    }
}

/**
 * Seconds are dropped, not rounded, so 3725 gives 1 hour 2 minutes.
 */
fun handleSecondToHM(second: Int): DateTimeHM {
    val h = second / 60 / 60
    val m: Int = (second - h * 3600) / 60
    return DateTimeHM(h, m)

}

fun handleSecondToHMS(second: Int) :DateTimeHMS {
    val h = second / 60 / 60
    val m: Int = (second - h * 3600) / 60
    val s: Int = second - h * 3600 - m * 60
    return DateTimeHMS(h, m, s)
}

/**
 * Each part is zero-padded to two digits, so 3725 gives 01:02:05.
 */
fun handleSecondToHMSString(second: Int): String {
    val h = second / 60 / 60
    val hStr = if (h < 10) {
        "0$h"
    } else {
        h.toString()
    }
    val m: Int = (second - h * 3600) / 60
    val mStr = if (m < 10) {
        "0$m"
    } else {
        m.toString()
    }
    val s: Int = second - h * 3600 - m * 60
    val sStr = if (s < 10) {
        "0$s"
    } else {
        s.toString()
    }
    return "$hStr:$mStr:$sStr"
}

/**
 * Needs at least two colon-separated numbers; extra parts are ignored, and a non-numeric part
 * throws NumberFormatException.
 */
fun String.handleStringToHM(): DateTimeHM {
    val split = this.split(":")
    return DateTimeHM(split[0].toInt(), split[1].toInt())
}


fun String.handleStringToHMS(): DateTimeHMS {
    val split = this.split(":")
    return DateTimeHMS(split[0].toInt(), split[1].toInt(), split[2].toInt())
}
