/*
 * Turns a boolean result into callback calls. On true it reloads the helper's data and then
 * reports success; otherwise it reports the generic error code.
 */
package com.hm.pass.utils

import com.evlevio.smarthome.viewer.callback.IResultCallback
import com.evlevio.smarthome.viewer.constant.ErrorEnum
import kotlin.jvm.internal.Ref

internal fun closeLocalTimePolicyCallback(
    result: Ref.BooleanRef,
    helper: DeviceTimeRecordHelper,
    callback: IResultCallback
) {
    if (result.element) {
        helper.initData()
        callback.onSuccess()
    } else {
        callback.onError(ErrorEnum.ERR.intValue())
    }
}
