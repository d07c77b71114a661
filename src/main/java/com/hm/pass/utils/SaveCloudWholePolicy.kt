/*
 * Creates or reuses the cloud whole-week record policy, switches it on for the whole day, and
 * applies it through setTimerPolicy. If that call fails it emits false. Otherwise it emits the
 * result of closing all DIY policies.
 */
package com.hm.pass.utils

import com.evlevio.smarthome.viewer.api.policy.ITimeRecordPolicy
import com.evlevio.smarthome.viewer.api.policy.PolicyFactory
import com.evlevio.smarthome.viewer.constant.DefaultPolicyIDEnum
import com.evlevio.smarthome.viewer.constant.RecordTypeTimeEnum
import kotlinx.coroutines.flow.FlowCollector

suspend fun DeviceTimeRecordHelper.saveCloudWholePolicy(collector: FlowCollector<Boolean>) {
    if (cloudWholeRecordPolicy == null) {
        cloudWholeRecordPolicy = PolicyFactory.getInstance().createTimeRecordPolicy(
            deviceId,
            RecordTypeTimeEnum.CLOUD_RECORD_TIME_POLICY,
            ITimeRecordPolicy.Builder().policyId(DefaultPolicyIDEnum.CLOUD_WHOLE_WEEK.intValue())
        ).timePolicyBean.also { policyBean ->
            policyBean.openFlag = true
            policyBean.startTime = 0
            // Last second of the day: 3600 * 24 - 1 = 86399, so the range 0..86399 covers the
            // whole day inclusively.
            policyBean.endTime = 3600 * 24 - 1
            // Sets the seven low bits; with the whole-week policy id this marks every day.
            policyBean.weekFlag = 0b01111111
        }
    } else {
        cloudWholeRecordPolicy?.also { policyBean ->
            policyBean.openFlag = true
            policyBean.startTime = 0
            policyBean.endTime = 3600 * 24 - 1
            policyBean.weekFlag = 0b01111111
        }
    }
    // The non-null assertion holds because both branches above leave the field set.
    if (!setTimerPolicy(cloudWholeRecordPolicy!!)) {
        collector.emit(false)
        return
    }
    collector.emit(closeAllDiyPolicy())
}
