/*
 * Carries one device network module's details, including its Wi-Fi setup modes and the guide JSON
 * text.
 */
package com.hm.saas.bean

import com.hm.saas.constant.PriorModeEnum

/**
 * @ClassName: NetUnitBean
 * @Description: 设备对应的网络模块的信息
 */
data class NetUnitBean(
    val unitId: String = "",
    val unitTitle: String = "",
    val desc: String = "",
    val iconDownUrl: String = "",
    val priorMode: Int = 0, //平台优先级
    val wifiModeList: List<WifiSetModeBean> = arrayListOf(),
    val guideJson: String = "" //设备的使用指南
) {
    fun getPriorModeEnum(): PriorModeEnum {
        // Converts afresh on each call, so priorMode stays the only stored form.
        return PriorModeEnum.valueOfInt(priorMode)
    }
}
