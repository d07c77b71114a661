/*
 * Holds the playback screen's state for one requested day: timeline regions keyed by an int,
 * merged video times, start and end times, calendar days, records, events, hourly groupings, event
 * filters and an error code.
 */
package com.evlevio.smarthome.viewer.ui.playback.data

import com.evlevio.smarthome.viewer.bean.config.EventBean
import com.evlevio.smarthome.viewer.bean.config.RecordBean

/**
 * Every field has a default, so an empty instance can be built with no arguments; startTime and
 * endTime start at 00:00:00, and the lists and map start empty.
 */
data class PlayBackData(
    val timeLineData: MutableMap<Int, TimeRegion> = mutableMapOf(),
    var videoPlayTime: String = "",
    val videoMergeTimeList :MutableList<MergeTime> = mutableListOf(),
    val startTime :DateTimeHMS = DateTimeHMS(0,0,0),
    val endTime :DateTimeHMS = DateTimeHMS(0,0,0),

    var calendarTimeList: List<String> = arrayListOf(),
    var hasCloudCharge : Boolean = false,
    var filterEventTypeList : List<PBEventFilterBean> = arrayListOf(),
    var requestDay:String = "",
    var recordList: List<RecordBean> = arrayListOf(),
    var eventList: List<EventBean> = arrayListOf(),
    var hourEventList: MutableList<HourEventModel> = mutableListOf(),
    var errorCode: Int = 0
)
