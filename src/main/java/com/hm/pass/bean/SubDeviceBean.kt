/*
 * Describes a sub-device by did and deviceToken, with its status defaulting to ONLINE's int value.
 */
package com.hm.pass.bean

import com.evlevio.smarthome.viewer.constant.DeviceStatusEnum

data class SubDeviceBean(
    var devstatus: Int = DeviceStatusEnum.ONLINE.intValue(),   // 设备上下线状态
    var did: String = "", // 子设备did
    var devToken: String = "" // 子设备deviceToken
)
