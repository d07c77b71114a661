package com.evlevio.smarthome.viewer.bean.prop

/**
 * description 告警策略 prop 中的 "Human" 段（带跟踪开关，"1" 开启，"0" 关闭）
 */
class HumanTraceBean(
    var Trace: String = "0",
) : HumanNBean()
