/*
 * Exposes electronic-fence operations for a device by forwarding them to the native layer. Reading
 * fence info is a direct synchronous call to NativeDevice. Add, change and delete each build a
 * fresh BaseTask and hand its startRequest a lambda that wraps the matching NativeCmd call,
 * together with the caller's callback, then return that task. No state is kept between calls, so
 * each operation stands alone.
 */
package com.evlevio.smarthome.viewer.api.impl

import com.evlevio.smarthome.viewer.api.IHMElectronicFenceManager
import com.evlevio.smarthome.viewer.api.ITask
import com.evlevio.smarthome.viewer.bean.config.FenceBean
import com.evlevio.smarthome.viewer.bean.config.FenceInfoBean
import com.evlevio.smarthome.viewer.bean.config.FencePointBean
import com.evlevio.smarthome.viewer.callback.IModifyfenceResult
import com.evlevio.smarthome.viewer.callback.IResultCallback
import com.evlevio.smarthome.viewer.constant.FenceDetectAbilityEnum
import com.hm.pass.nativeimpl.NativeCmd
import com.hm.pass.nativeimpl.NativeDevice

internal class HMElectronicFenceManager : IHMElectronicFenceManager {

    override fun getFenceInfo(deviceId: String): FenceBean {
        return NativeDevice.INSTANCE.getFenceInfo(deviceId)
    }

    override fun addFenceCoordinate(
        deviceId: String,
        fancePoints: MutableList<out FencePointBean>,
        direction: FenceDetectAbilityEnum,
        result: IModifyfenceResult?
    ): ITask {
        val task = BaseTask()
        task.startRequest({
            // The direction enum is passed to the native call as its integer value, not as the
            // enum itself.
            NativeCmd.INSTANCE.addFenceCoordinate(deviceId, direction.intValue(), fancePoints)
        }, result)
        return task
    }

    override fun changeFenceCoordinate(
        deviceId: String,
        index: Int,
        direction: FenceDetectAbilityEnum,
        fancePoints: MutableList<out FencePointBean>,
        callback: IResultCallback?
    ): ITask {
        val task = BaseTask()
        task.startRequest({
            // index selects which existing fence is changed, and it is forwarded unchecked
            // alongside the direction's integer value.
            NativeCmd.INSTANCE.changeFenceCoordinate(deviceId, index, direction.intValue(), fancePoints)
        }, callback)
        return task
    }

    override fun delFenceCoordinate(
        deviceId: String,
        fanceInfos: MutableList<out FenceInfoBean>,
        callback: IResultCallback?
    ): ITask {
        val task = BaseTask()
        task.startRequest({
            NativeCmd.INSTANCE.delFenceCoordinate(deviceId, fanceInfos)
        }, callback)
        return task
    }

}
