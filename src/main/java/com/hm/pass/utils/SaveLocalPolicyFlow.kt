/*
 * Makes sure full-time local recording is on, writing the record property only when needed. It
 * then emits whether closing all DIY policies succeeded.
 */
package com.hm.pass.utils

import com.evlevio.smarthome.viewer.bean.prop.RecordProp
import kotlinx.coroutines.flow.FlowCollector

suspend fun DeviceTimeRecordHelper.saveLocalPolicyFlow(collector: FlowCollector<Boolean>) {
    val (innerIoTBean, recordProp) = getRecordIot()
    var prop = recordProp
    // Recording is already full-time and the IoT entry is open, so the property write is skipped.
    if (prop != null
        && innerIoTBean != null
        && prop.RecordFull == "1"
        && innerIoTBean.openFlag
    ) {
        collector.emit(closeAllDiyPolicy())
        return
    }
    if (prop == null) {
        prop = RecordProp("1", "1", "0")
    } else {
        prop.RecordFull = "1"
    }
    if (!setRecordProp(prop)) {
        collector.emit(false)
        return
    }
    collector.emit(closeAllDiyPolicy())
}
