package com.evlevio.smarthome.viewer.bean.prop

/**
 * description 告警策略 prop 中的 "Motion" 段（不带跟踪）
 */
open class MotionNBean(
    var Sensitive: String = "25",
    var Status: String = "0",
    var Interval: String = "30",
)
