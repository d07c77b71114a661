/*
 * Writes a new stream ID into the device's record property and emits whether saving it succeeded.
 * If either half of the record IoT pair is missing, it emits false and saves nothing.
 */
package com.hm.pass.utils

import com.evlevio.smarthome.viewer.bean.config.InnerIoTBean
import com.evlevio.smarthome.viewer.bean.prop.RecordProp
import kotlinx.coroutines.flow.FlowCollector

internal suspend fun FlowCollector<Boolean>.emitLocalStreamId(helper: DeviceTimeRecordHelper, streamId: Int) {
    val recordIot: Pair<InnerIoTBean?, RecordProp?> = helper.getRecordIot()
    val innerIoTBean: InnerIoTBean? = recordIot.first
    val recordProp: RecordProp? = recordIot.second
    if ((recordProp == null) || (innerIoTBean == null)) {
        emit(false)
        return
    }
    // The ID is stored as decimal text, so 3 becomes "3".
    recordProp.StreamID = streamId.toString()
    emit(helper.setRecordProp(recordProp))
}
