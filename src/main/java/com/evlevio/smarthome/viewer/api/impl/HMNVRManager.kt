/*
 * Implements NVR management by delegating every operation to the native layer, with no state of
 * its own. Queries and the ignore-prompt setter return the native result directly. Each operation
 * that takes a callback creates a new BaseTask, passes startRequest a lambda around the NativeCmd
 * call together with the callback, and returns that task. exchangeChannel is the only method that
 * can return null instead of a task.
 */
package com.evlevio.smarthome.viewer.api.impl

import com.evlevio.smarthome.viewer.api.IHMNVRManager
import com.evlevio.smarthome.viewer.api.ITask
import com.evlevio.smarthome.viewer.bean.config.NvrChannelConfigBean
import com.evlevio.smarthome.viewer.bean.config.NvrChannelPairBean
import com.evlevio.smarthome.viewer.bean.config.NvrStorageBean
import com.evlevio.smarthome.viewer.bean.config.NvrSubDevInfoBean
import com.evlevio.smarthome.viewer.callback.INVRBindSubDevCallback
import com.evlevio.smarthome.viewer.callback.INVRSearchSubDevCallback
import com.evlevio.smarthome.viewer.callback.IResultCallback
import com.hm.pass.nativeimpl.NativeCmd
import com.hm.pass.nativeimpl.NativeDevice

internal class HMNVRManager : IHMNVRManager {
    override fun setNVRIgnorePrompt(deviceId: String, value: Int): Int {
        // This call is synchronous, unlike the task-based calls below, and the native int result
        // is returned unchanged.
        return NativeCmd.INSTANCE.setNVRIngnorePrompt(deviceId, value)
    }

    override fun getNvrChannelConfig(deviceId: String): NvrChannelConfigBean {
        return NativeDevice.INSTANCE.getNvrChannelConfig(deviceId)
    }

    override fun setNVRStorage(
        deviceId: String,
        bean: NvrStorageBean?,
        callback: IResultCallback?
    ): ITask? {
        val task = BaseTask()
        // A null bean is passed through to setPeerStorage as it is, because nothing here rejects
        // it.
        task.startRequest({ NativeCmd.INSTANCE.setPeerStorage(deviceId, bean) }, callback)
        return task
    }

    override fun bindNVRChannelList(
        deviceId: String,
        list: List<NvrChannelPairBean?>?,
        callback: INVRBindSubDevCallback?
    ): ITask? {
        val task = BaseTask()
        task.startRequest({
            NativeCmd.INSTANCE.bindNVRChannels(deviceId, list)
        }, callback)
        return task
    }

    override fun searchNVRSubDeviceList(
        deviceId: String,
        channel: Int,
        callback: INVRSearchSubDevCallback?
    ): ITask {
        val task = BaseTask()
        task.startRequest({
            NativeCmd.INSTANCE.searchNVRSubDevice(deviceId, channel)
        }, callback)
        return task
    }

    override fun getSubDeviceInfoList(deviceId: String): List<NvrSubDevInfoBean> {
        // The native list is returned directly, with no filtering here.
        return NativeDevice.INSTANCE.getSubDeviceInfos((deviceId))
    }

    override fun exchangeChannel(
        deviceId: String?,
        channel1: Int,
        channel2: Int,
        callback: IResultCallback?
    ): ITask? {
        // task starts as null, so a null or empty deviceId returns null without starting any
        // request. In that case the callback is never handed to startRequest, so callers must
        // check the returned task.
        var task: BaseTask? = null
        if (!deviceId.isNullOrEmpty()) {
            task = BaseTask()
            task.startRequest({
                NativeCmd.INSTANCE.exchangeChannel(deviceId, channel1, channel2)
            }, callback)
        }
        return task
    }

    override fun unbindNVRChannel(
        deviceId: String,
        channel: Int,
        callback: IResultCallback?
    ): ITask {
        val task = BaseTask()
        task.startRequest({
            // Native unbinding takes one combined key made of the device id, an underscore and the
            // channel. For example, device "abc" with channel 3 becomes "abc_3".
            NativeCmd.INSTANCE.unbindNVRChannels(deviceId + "_" + channel)
        }, callback)
        return task
    }

    override fun getNvrStorage(deviceId: String): NvrStorageBean {
        return NativeDevice.INSTANCE.getNvrStorage(deviceId)
    }

    override fun formatNVRDisk(diskName: String, callback: IResultCallback?): ITask {
        val task = BaseTask()
        task.startRequest({
            // Unlike the other operations, the device id is read from the new task's own deviceId
            // property, because this method takes only the disk name.
            NativeCmd.INSTANCE.formatDisk(task.deviceId, diskName)
        }, callback)
        return task
    }
}
