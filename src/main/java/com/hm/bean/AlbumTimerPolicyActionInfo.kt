/*
 * Holds one action's AIIoT type and ID and its AlbumBusOutput; the type defaults to the UNKNOWN
 * enum's int value as a string.
 */
package com.hm.bean

import com.evlevio.smarthome.viewer.constant.AIIoTTypeEnum

data class AlbumTimerPolicyActionInfo(
    var AIIoTType: String = AIIoTTypeEnum.UNKNOWN.intValue().toString(),
    var AIIoTID: String = "",
    var Output: AlbumBusOutput = AlbumBusOutput()
) {

    override fun toString(): String {
      return "AlbumTimerPolicyActionInfo(AIIoTType=$AIIoTType, AIIoTID=$AIIoTID, Output=$Output)"
    }
}
