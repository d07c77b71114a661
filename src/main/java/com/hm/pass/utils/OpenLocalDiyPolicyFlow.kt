/*
 * Sets RecordFull to "0" on the record property from getRecordIot, saves it with setRecordProp,
 * then enables all custom policies.
 */
package com.hm.pass.utils

import kotlinx.coroutines.flow.FlowCollector

internal suspend fun DeviceTimeRecordHelper.openLocalDiyPolicyResult(collector: FlowCollector<Boolean>) {
    var isCalledback = true
    getRecordIot().let {
        // With no property there is nothing to save, so this step counts as success.
        if (it.second == null) {
            isCalledback = true
        } else {
            it.second?.apply {
                RecordFull = "0"
                isCalledback = setRecordProp(this)
            }
        }
    }
    // Because && short-circuits, openAllDiyPolicy is skipped when the save fails.
    collector.emit(isCalledback && openAllDiyPolicy())
}
