/*
 * Groups a time range's start, end and total seconds with a height, maximum values and null-area
 * data: a flag, a seconds count and a start offset.
 */
package com.evlevio.smarthome.viewer.ui.playback.data

data class DrawTimeArea(
    var endTime: DateTimeHMS,
    var startTime: DateTimeHMS,
    var allSecond: Int,
    var height: Int,
    var hasNullArea: Boolean,
    var firstStartTime: DateTimeHMS,
    var maxStartTime: DateTimeHMS,
    var startNullDec: Float,
    var maxSecond: Int,
    var nullAreaSecond: Int
) {
    /**
     * Leaves out maxStartTime and maxSecond. Each time prints through its own zero-padded text.
     */
    override fun toString(): String {
        return "DrawTimeArea($startTime-$endTime, allSecond=$allSecond, height=$height, hasNullArea=$hasNullArea, firstStartTime=$firstStartTime, startNullDec=$startNullDec, nullAreaSecond=$nullAreaSecond)"
    }

}
