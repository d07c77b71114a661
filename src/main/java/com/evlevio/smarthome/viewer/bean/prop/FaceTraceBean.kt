package com.evlevio.smarthome.viewer.bean.prop

/**
 * description 告警策略 prop 中的 "Face" 段
 */
class FaceTraceBean(
    var Sensitive: String = "25",
    var Status: String = "0",
    var Trace: String = "0",
    var Interval: String = "30",
    var DiscernFlag: String = "1",
)
