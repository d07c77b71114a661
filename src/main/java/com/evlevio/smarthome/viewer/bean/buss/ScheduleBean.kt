/*
 * Keeps schedule times and week as strings, so callers parse them before comparing.
 */
package com.evlevio.smarthome.viewer.bean.buss

data class ScheduleBean(
    var StartTime: String = "0",
    var EndTime: String = "86399",
    var Week: String = "127"
    )
