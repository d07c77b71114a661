/*
 * Mutable value holder pairing start and end DateTimeHMS values with a second count, height and
 * index.
 */
package com.evlevio.smarthome.viewer.ui.playback.data

//一天中的一个区域
data class TimeArea(
    var endTime: DateTimeHMS,
    var startTime: DateTimeHMS,
    var allSecond: Int,  //从0点到这个前面的总共秒
    var height: Int,      //整个时间轴的高度值
    var findIndex: Int    //区域
) {
    /**
     * Shows the start time before the end time, despite declaration order, for example
     * TimeArea(start-end, index=2).
     */
    override fun toString(): String {
        return "TimeArea(" + startTime.timeText + "-" + endTime.timeText + ", index=" + findIndex + ")"
    }
}
