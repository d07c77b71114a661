/*
 * Mutable holder for day/night switch settings, each field defaulting to 0.
 */
package com.hm.pass.bean

data class DnSetInfo(
    var uiSupportFlag: Int = 0,
    var uiIrCutType: Int = 0, //是否红夜电器切换
    var iIDRMax: Int = 0, //环境亮度最大值
    var iIDRDay: Int = 0, //日间转夜间临界值
    var iIDRNight: Int = 0//夜间转日间临界值
)
