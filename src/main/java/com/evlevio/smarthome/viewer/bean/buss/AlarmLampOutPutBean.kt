/*
 * Adds a Duration string, defaulting to "10", to the inherited CtrlType; the generated equals,
 * hashCode and toString cover only Duration.
 */
package com.evlevio.smarthome.viewer.bean.buss

data class AlarmLampOutPutBean(
    var Duration: String = "10",
) : BaseOutPutParams()
