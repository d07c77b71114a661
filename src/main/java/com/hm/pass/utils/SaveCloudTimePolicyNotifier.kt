/*
 * Reports the saved cloud timer policy to a nullable callback; on success initData runs only when
 * isFromCard is false, and a null callback is skipped.
 */
package com.hm.pass.utils

import com.evlevio.smarthome.viewer.callback.IResultCallback
import com.evlevio.smarthome.viewer.constant.ErrorEnum
import kotlin.jvm.internal.Ref

internal fun DeviceTimeRecordHelper.notifySaveCloudTimePolicyResult(result: Ref.BooleanRef, isFromCard: Boolean, callback: IResultCallback?) {
    if (result.element) {
        if (!isFromCard) {
            initData()
        }
        callback?.onSuccess()

    } else {
        callback?.onError(ErrorEnum.ERR.intValue())
    }
}
