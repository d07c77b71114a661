package com.hm.saas.bean

import android.os.Parcelable
import com.evlevio.smarthome.viewer.constant.DeviceStatusEnum
import com.evlevio.smarthome.viewer.constant.DeviceTypeEnum
import kotlinx.android.parcel.Parcelize

/**
 * @Description: 设备bean类
 */
@Parcelize
data class SaasDeviceBean(
    var presence: Int = 0,
    /** @see DeviceTypeEnum **/
    var deviceType: Int = DeviceTypeEnum.CAMERA.intValue(),
    var deviceId: String = "",
    var deviceName: String = "",
    var license: String = "",
    var groupId: String = "",
    var joinTime: String = "",
    var offlineTime: String = "",
    var lat: Double = 0.0,
    var lng: Double = 0.0,
    var ownerId: String = "",
    var isOwner: Boolean = false,
    var ownerNickName: String = "",
    var ownerAccount: String = "",
) : Parcelable {

    /**
     * 获得设备状态枚举
     */
    val deviceStatus: DeviceStatusEnum
        get() = DeviceStatusEnum.valueOfInt(presence)


}
