/*
 * Adds a loop count and sound name to the fields inherited from BaseOutPutParams.
 */
package com.evlevio.smarthome.viewer.bean.buss

data class SoundOutPutBean(
    var LoopCnt: String = "1",
    var SoundName: String = "",
): BaseOutPutParams()
