package com.evlevio.smarthome.viewer.bean.config

import com.evlevio.smarthome.viewer.constant.PushPlatformEnum

/**
 * 推送注册信息
 */
data class PushInfoBean(
    var platform: PushPlatformEnum,//推送平台
    var pushToken: String = "",
    var osVersion: String = "",
    var appVersion: String = "",
    var pushSDKVersionName: String = "",
    var pushSDKVersionCode: String = ""
)
