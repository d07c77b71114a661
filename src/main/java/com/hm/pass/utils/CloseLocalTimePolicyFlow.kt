/*
 * Turns off full recording on the existing record property, or builds a default property when none
 * exists. It then saves that property and emits the result.
 */
package com.hm.pass.utils

import com.evlevio.smarthome.viewer.bean.config.InnerIoTBean
import com.evlevio.smarthome.viewer.bean.prop.RecordProp
import kotlinx.coroutines.flow.FlowCollector

internal suspend fun FlowCollector<Boolean>.emitCloseLocalTimePolicy(helper: DeviceTimeRecordHelper) {
    val recordIot: Pair<InnerIoTBean?, RecordProp?> = helper.getRecordIot()
    val recordProp: RecordProp = recordIot.second?.apply { RecordFull = "0" }
        ?: RecordProp("1", "0", "0")
    // Because of the short-circuit &&, the custom policies are closed only when the record
    // property saves successfully.
    val result = helper.setRecordProp(recordProp) && helper.closeAllDiyPolicy()
    emit(result)
}
