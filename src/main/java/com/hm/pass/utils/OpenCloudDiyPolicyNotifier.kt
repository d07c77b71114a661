/*
 * Reports the custom-policy outcome: on success it reloads state with initData before onSuccess;
 * otherwise it calls onError with ErrorEnum.ERR.
 */
package com.hm.pass.utils

import com.evlevio.smarthome.viewer.callback.IResultCallback
import com.evlevio.smarthome.viewer.constant.ErrorEnum
import kotlin.jvm.internal.Ref

internal fun DeviceTimeRecordHelper.notifyOpenCloudDiyResult(result: Ref.BooleanRef, callback: IResultCallback) {
    if (result.element) {
        initData()
        callback.onSuccess()
    } else {
        callback.onError(ErrorEnum.ERR.intValue())
    }
}
