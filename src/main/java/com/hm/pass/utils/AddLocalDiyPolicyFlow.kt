/*
 * Readies local recording for a timer policy and emits whether it worked. When the device is
 * powered and RecordFull is "0", it only sets the policy and emits that result at once. Otherwise
 * it writes record properties, sets the policy, opens all DIY policies, and emits the open result
 * after two seconds.
 */
package com.hm.pass.utils

import com.evlevio.smarthome.viewer.bean.config.TimePolicyBean
import com.evlevio.smarthome.viewer.bean.prop.RecordProp
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.FlowCollector

/**
 * 添加本地DIY策略流式调用
 */
class AddLocalDiyPolicyFlow(
  private val helper: DeviceTimeRecordHelper,
  private val timePolicy: TimePolicyBean
) {

  suspend operator fun invoke(collector: FlowCollector<Boolean>) {

    val getRecordIotResult = helper.getRecordIot()
    val deviceBean = getRecordIotResult.first
    val recordProp = getRecordIotResult.second
    if (recordProp != null && deviceBean != null) {
      val isRecording = recordProp.RecordFull == "0"
      val isPower = deviceBean.openFlag
      // 录制属性已满足时直接设置定时策略
      if (isRecording && isPower) {
        val setResult = helper.setTimerPolicy(timePolicy)
        collector.emit(setResult)
        return
      }
    }
    // 否则先设置录制属性，成功后再设置定时策略
    val newRecordProp = recordProp?.apply { RecordFull = "0" } ?: RecordProp("1", "0", "0")
    val recordResult = helper.setRecordProp(newRecordProp)
    // Short-circuits, so the policy is not set when the record write fails.
    val setResult = recordResult && helper.setTimerPolicy(timePolicy)
    var openResult = false
    if (recordResult && setResult) {
      openResult = helper.openAllDiyPolicy()
    }
    delay(2000)
    collector.emit(openResult)
  }
}
