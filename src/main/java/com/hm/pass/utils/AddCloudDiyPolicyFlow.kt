/*
 * Sets the timer policy through the helper and opens all DIY policies only if that succeeded, then
 * after two seconds emits whether opening worked; the set result alone is never emitted.
 */
package com.hm.pass.utils

import com.evlevio.smarthome.viewer.bean.config.TimePolicyBean
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.FlowCollector

/**
 * 添加云端DIY策略流式调用
 */
class AddCloudDiyPolicyFlow(
  private val helper: DeviceTimeRecordHelper,
  private val timePolicy: TimePolicyBean
) {

  suspend operator fun invoke(collector: FlowCollector<Boolean>) {
    val setResult = helper.setTimerPolicy(timePolicy)
    var openResult = false
    if (setResult) {
      openResult = helper.openAllDiyPolicy()
    }
    delay(2000)
    collector.emit(openResult)
  }
}
