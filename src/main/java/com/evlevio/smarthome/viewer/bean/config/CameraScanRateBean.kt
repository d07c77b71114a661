/*
 * Pairs a camera id, defaulting to "0", with a scan frequency kept as a string.
 */
package com.evlevio.smarthome.viewer.bean.config

data class CameraScanRateBean(var CamId : String = "0", var ScanFrequery : String = "")
