package com.hm.pass.bean

import com.evlevio.smarthome.viewer.old.bean.OptionSchedule

/**
 *
 * @param useFlag Int 1由本地时间决定日出时间，2由endTime决定日出时间
 * @param dacType Int 0默认全部关闭，1窗帘一直关闭，2窗帘一直打开，3定时控制
 * @param optType Int 窗帘状态
 * @param optionScheduleList MutableList<OptionSchedule> 定时列表
 * @param nodeList MutableList<String>
 */
data class InnerDACOption(
    val useFlag:Int = 0,
    val dacType:Int = 0,
    val optType:Int = 0,
    var optionScheduleList: MutableList<OptionSchedule> = arrayListOf(),
    var nodeList: MutableList<String> = arrayListOf()
)
