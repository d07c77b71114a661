/*
 * Switches off cloudWholeRecordPolicy when its flag is set, switches on every disabled custom
 * policy through setTimerPolicy, then emits the outcome.
 */
package com.hm.pass.utils

import kotlinx.coroutines.flow.FlowCollector

/**
 * 开启所有自定义云录制定时策略
 */
internal suspend fun DeviceTimeRecordHelper.openCloudDiyPolicyResult(collector: FlowCollector<Boolean>) {
    var result = true
    cloudWholeRecordPolicy?.let {
        if (it.isOpenFlag) {
            it.isOpenFlag = false
            result = setTimerPolicy(it)
        }
    }
    // Policies that are already enabled are skipped and make no call.
    diyPolicyList.forEach {
        if (!it.isOpenFlag) {
            it.isOpenFlag = true
            result = setTimerPolicy(it)
        }
    }
    // result holds the last setTimerPolicy outcome, or true if no policy changed.
    collector.emit(result)
}
