/*
 * Wraps memory card queries and formatting for a device. getTFCardInfo and formatDisk follow the
 * BaseTask pattern of a lambda plus a callback, while the support check reads module data
 * synchronously through getTfCardModule.
 */
package com.evlevio.smarthome.viewer.api.impl

import com.evlevio.smarthome.viewer.api.IHMTFCardManager
import com.evlevio.smarthome.viewer.api.ITask
import com.evlevio.smarthome.viewer.callback.IResultCallback
import com.hm.pass.bean.TFCardInfo
import com.hm.pass.callback.IGetTFCardInfoCallback
import com.hm.pass.nativeimpl.NativeCmd
import com.hm.pass.nativeimpl.NativeDevice

internal class HMTFCardManager : IHMTFCardManager {

    override fun getTFCardInfo(deviceId: String, callback: IGetTFCardInfoCallback?): ITask {
        val task = BaseTask()
        task.startRequest({ NativeCmd.INSTANCE.getTFCardInfo(deviceId) }, callback)
        return task
    }

    override fun formatDisk(deviceId: String, password: String?, callback: IResultCallback?): ITask {
        val task = BaseTask()
        // A null password is sent as an empty string.
        task.startRequest({ NativeCmd.INSTANCE.formatDisk(deviceId, password ?: "") }, callback)
        return task
    }

    override fun isSupportTFCard(deviceId: String): Boolean {
        val tfCardInfo = getTfCardModule(deviceId)
        // Any storageAbility of zero or less, for example 0, counts as no card support.
        return tfCardInfo.storageAbility > 0
    }

    override fun getTfCardModule(deviceId: String):TFCardInfo{
        return NativeDevice.INSTANCE.getTfCardModule(deviceId)
    }
}
