/*
 * Holds output parameters, which may be a subclass such as AlarmLampOutPutBean, plus AIIoTType
 * defaulting to "-1".
 */
package com.evlevio.smarthome.viewer.bean.buss

data class AiAction(
    var OutPut: BaseOutPutParams = BaseOutPutParams(),
    var AIIoTType: String = "-1"
)
