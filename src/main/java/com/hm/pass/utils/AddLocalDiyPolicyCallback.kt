/*
 * Reports the result of adding a local DIY policy: a true shared flag reloads the helper's data
 * and signals success, otherwise the generic error code is sent.
 */
package com.hm.pass.utils

import com.evlevio.smarthome.viewer.callback.IResultCallback
import com.evlevio.smarthome.viewer.constant.ErrorEnum
import kotlinx.coroutines.CoroutineScope
import kotlin.jvm.internal.Ref

/**
 * 添加本地DIY策略的结果处理
 */
class AddLocalDiyPolicyCallback(
  private val result: Ref.BooleanRef,
  private val helper: DeviceTimeRecordHelper,
  private val callback: IResultCallback
) {

  suspend operator fun invoke(scope: CoroutineScope) {
    // The flag is read only when invoked, so the flow must have written it first.
    if (result.element) {
      helper.initData()
      callback.onSuccess()
    } else {
      callback.onError(ErrorEnum.ERR.intValue())
    }
  }
}
