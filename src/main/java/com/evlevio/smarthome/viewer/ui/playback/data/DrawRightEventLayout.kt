/*
 * Groups an end time, event lists and event ids with a top margin, height and distance values. The
 * three Int measures default to zero.
 */
package com.evlevio.smarthome.viewer.ui.playback.data

import com.evlevio.smarthome.viewer.bean.config.EventBean

data class DrawRightEventLayout(
    var endTime: DateTimeHMS,
    var eventList: List<EventBean>,
    var hourEventList: List<HourEventModel>,
    var eventIdList: List<Int>,
    var topMargin: Float,
    var viewTopMargin: Int = 0,
    var height: Int = 0,
    var distanceTop: Int = 0
)
