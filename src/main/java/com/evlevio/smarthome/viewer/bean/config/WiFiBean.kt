package com.evlevio.smarthome.viewer.bean.config

/**
 * WiFi 热点信息，来自设备扫描（native 层）或手机扫描。
 */
data class WiFiBean(
    var wifiSSID: String = "",
    var signalStrength: Int = 0,//信号强度
    var is5GHZ: Boolean = false
)
