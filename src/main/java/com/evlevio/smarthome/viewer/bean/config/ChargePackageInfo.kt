/*
 * Groups one charge package with an integer status and a remaining day count.
 */
package com.evlevio.smarthome.viewer.bean.config

data class ChargePackageInfo(
    val chargePackage: ChargePackageBean,
    val chargeStatus: Int,
    val remainDayCount: Int
)
