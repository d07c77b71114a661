/*
 * Switches off each open cloud time policy, first the whole-record one and then each custom one.
 * It emits the result of the last save it tried, or true when no policy was open.
 */
package com.hm.pass.utils

import com.evlevio.smarthome.viewer.bean.config.TimePolicyBean
import kotlinx.coroutines.flow.FlowCollector

internal suspend fun FlowCollector<Boolean>.emitCloseCloudTimePolicy(helper: DeviceTimeRecordHelper) {
    var result = true
    val wholePolicy: TimePolicyBean? = helper.cloudWholeRecordPolicy
    if (wholePolicy != null && wholePolicy.isOpenFlag) {
        wholePolicy.isOpenFlag = false
        result = helper.setTimerPolicy(wholePolicy)
    }
    helper.diyPolicyList.forEach {
        if (it.isOpenFlag) {
            it.isOpenFlag = false
            // If a save throws, the policy's open flag is set back before the error is rethrown,
            // so that policy stays marked open.
            result = try {
                helper.setTimerPolicy(it)
            } catch (e: Throwable) {
                it.isOpenFlag = true
                throw e
            }
        }
    }
    emit(result)
}
