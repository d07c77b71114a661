/*
 * Describes one detection region as an ID string and its point list, empty by default.
 */
package com.evlevio.smarthome.viewer.bean.buss

data class AiFenceBean(
    var RegionID: String = "",
    var RegionPoints: MutableList<AiFencePointBean> = mutableListOf()
)
