/*
 * Holds a group device's record as a Parcelable value; all fields have defaults, and only
 * presence, deviceType and deviceName are mutable.
 */
package com.hm.saas.bean

import android.os.Parcelable
import com.evlevio.smarthome.viewer.constant.DeviceTypeEnum
import kotlinx.android.parcel.Parcelize

/**
 * Default deviceType is the camera type's integer value.
 */
@Parcelize
data class GroupDeviceBean(
    var presence:Int = 0,
    var deviceType:Int = DeviceTypeEnum.CAMERA.intValue(),
    val deviceId:String = "",
    var deviceName:String = "",
    val license:String = "",
    val groupId:String = "",
    val joinTime:String = "",
    val offlineTime:String = "",
    val coordType:String = "",
    val lat:Double = 0.0,
    val lng:Double = 0.0
) : Parcelable {
}
