/*
 * Holds three integer flags, each defaulting to 0, plus a list of charge packages.
 */
package com.evlevio.smarthome.viewer.bean.config

data class ChargePackageInfoV2(
    val autoPayFlag: Int = 0,
    val dayExpireFlag: Int = 0,
    val eventExpireFlag: Int = 0,
    val chargePackageList: List<ChargePackageBean> = ArrayList()
)
