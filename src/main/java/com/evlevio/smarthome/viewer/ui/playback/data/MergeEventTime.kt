/*
 * Pairs a start time, an end time and a total in seconds with an event.
 */
package com.evlevio.smarthome.viewer.ui.playback.data

import com.evlevio.smarthome.viewer.bean.config.EventBean

data class MergeEventTime(var startTime: DateTimeHMS, var endTime: DateTimeHMS, var allSecond : Int = 0, var eventBean: EventBean)
