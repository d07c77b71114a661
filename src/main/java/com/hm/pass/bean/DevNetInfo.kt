/*
 * Mutable holder for a device's network abilities and state; every field defaults to zero or
 * empty, so it builds with no arguments.
 */
package com.hm.pass.bean

import com.evlevio.smarthome.viewer.bean.config.SimBean

data class DevNetInfo(
    var wifiAbility: Int = 0,
    var netAccessAbility: Int = 0, // 4G/5G是否支持数据接入
    var dualFrequency: Int = 0, // 是否支持双频
    var apPassWdAbility: Int = 0,
    var simSlotCnt: Int = 0,
    var simWorkMode: Int = 0,
    var macAddress: String = "",
    var wifiSSID: String = "",
    var sigStrength: Int = 0,
    var netAccessType: Int = 0,
    var apHasPassWd: Int = 0,
    var promptSetFlag: Int = 0,
    var devIMEI: String = "",
    var userSlotId: Int = 0,
    var workSimSlotId: Int = 0,
    private val simList: List<SimBean> = arrayListOf()
) {
    /**
     * True only when netAccessAbility is exactly 8; the default 0 gives false.
     */
    val isSupport4G: Boolean
        get() = netAccessAbility == 8

}
