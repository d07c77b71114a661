/*
 * Reports a local-policy save outcome: a true result reloads helper data before calling onSuccess,
 * and a false one calls onError with ErrorEnum.ERR.
 */
package com.hm.pass.utils

import com.evlevio.smarthome.viewer.callback.IResultCallback
import com.evlevio.smarthome.viewer.constant.ErrorEnum
import kotlin.jvm.internal.Ref

fun DeviceTimeRecordHelper.notifyLocalPolicyResult(
    result: Ref.BooleanRef,
    callback: IResultCallback
) {
    if (result.element) {
        initData()
        callback.onSuccess()
    } else {
        callback.onError(ErrorEnum.ERR.intValue())
    }
}
