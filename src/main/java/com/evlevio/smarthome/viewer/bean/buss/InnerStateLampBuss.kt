/*
 * Holds a lamp's status LED mode as a string, defaulting to "0".
 */
package com.evlevio.smarthome.viewer.bean.buss

data class InnerStateLampBuss(
    var StatusLedMode: String = "0"
)
