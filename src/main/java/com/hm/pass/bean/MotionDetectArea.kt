/*
 * Holds one region's ID and the ordered points outlining it.
 */
package com.hm.pass.bean

data class MotionDetectArea(
    var RegionID: String = "1",
    var RegionPoints: MutableList<MotionDetectPoint> = mutableListOf()
)
