/*
 * Implements IHMDeviceOTAManager for firmware checks and upgrades. Each command (version check,
 * start, stop) creates a BaseTask whose SecondaryRenderer calls the matching NativeCmd function,
 * returns its int, and hands the task back to the caller. Upgrade state is read from
 * NativeInternal's upGradeStatusMap and upGradeVersionMap, while progress listeners are registered
 * on the SDK directly. checkDevFirmwareVersion wraps the caller's callback so it can adjust the
 * reported mode and version before passing them on.
 */
package com.evlevio.smarthome.viewer.api.impl

import android.text.TextUtils
import com.evlevio.smarthome.viewer.api.IHMDeviceOTAManager
import com.evlevio.smarthome.viewer.api.ITask
import com.evlevio.smarthome.viewer.bean.UpGradeStatusBean
import com.evlevio.smarthome.viewer.business.impl.NativeInternal
import com.evlevio.smarthome.viewer.callback.ICheckVersionCallback
import com.evlevio.smarthome.viewer.callback.IResultCallback
import com.evlevio.smarthome.viewer.callback.IUpgradeProgressListener
import com.evlevio.smarthome.viewer.constant.UpdateModeEnum
import com.evlevio.smarthome.viewer.constant.UpdateStatusEnum
import com.hm.HmSdk
import com.hm.pass.nativeimpl.NativeCmd
import request.SecondaryRenderer

class HMDeviceOTAManager : IHMDeviceOTAManager {

    override fun checkDevFirmwareVersion(
        deviceId: String,
        callback: ICheckVersionCallback?
    ): ITask? {
        val task = BaseTask()
        task.startRequest(object : SecondaryRenderer {
            override fun onStartRequest(): Int {
                return NativeCmd.INSTANCE.checkVersion(deviceId)
            }
        }, object : ICheckVersionCallback {
            override fun onError(errorCode: Int) {
                callback?.onError(errorCode)
            }

            override fun onSuccess(updateMode: UpdateModeEnum?, latestVersion: String?, detail: String?) {
                // temp and version start as the native result and may be replaced below.
                var temp = updateMode
                var version = latestVersion
                if (temp == UpdateModeEnum.NO_UPDATE) {
                    // upGradeVersionMap holds the latest version recorded from an earlier
                    // NEED_UPDATE answer, keyed by device id.
                    val upMap = NativeInternal.getInstance().upGradeVersionMap
                    val deviceBean = HmSdk.getSdkInstance().newDeviceConfigInstance().getDeviceInfo(deviceId)
                    val upData = deviceBean.deviceVersion
                    var cachedVersion = ""
                    var isSameVersion = false
                    // Without a cached entry, isSameVersion stays false, so the status check below
                    // still runs.
                    if (upMap.containsKey(deviceId)) {
                        cachedVersion = upMap[deviceId].toString()
                        isSameVersion = TextUtils.equals(upData, cachedVersion)
                    }
                    // Example: cache holds "2.1", device reports "2.0", native answers NO_UPDATE
                    // with no version; version becomes "2.1", and a DOWNLOADING status turns the
                    // mode into UPDATING. If the device already reports "2.1", the native answer
                    // passes through unchanged.
                    if (!isSameVersion) {
                        if (TextUtils.isEmpty(version)) {
                            version = cachedVersion
                        }
                        val updateMap = NativeInternal.getInstance().upGradeStatusMap
                        if (updateMap.containsKey(deviceId)) {
                            val updateStatus = updateMap[deviceId]
                            if (updateStatus != null) {
                                val status = updateStatus.updateStatus
                                // Only these three in-progress states turn NO_UPDATE into
                                // UPDATING; any other status leaves the mode as reported.
                                if (status == UpdateStatusEnum.DOWNLOADING || status == UpdateStatusEnum.DOWNLOADED || status == UpdateStatusEnum.UPGRADING) {
                                    temp = UpdateModeEnum.UPDATING
                                }
                            }
                        }
                    }
                } else if (temp == UpdateModeEnum.NEED_UPDATE) {
                    // Recording the version here is what lets a later NO_UPDATE answer be compared
                    // against it.
                    if (!TextUtils.isEmpty(version)) {
                        NativeInternal.getInstance().updateUpGradeVersion(deviceId, version)
                    }
                }
                // The caller's callback is optional; the adjusted mode and version are sent along
                // with the unmodified detail.
                callback?.onSuccess(temp, version, detail)
            }

        })
        return task

    }

    override fun getDeviceUpGrade(deviceId: String): UpGradeStatusBean {
        // A missing or null map entry both yield a fresh default UpGradeStatusBean, so callers
        // never receive null.
        return if (NativeInternal.getInstance().upGradeStatusMap.containsKey(deviceId)) {
            NativeInternal.getInstance().upGradeStatusMap[deviceId] ?: UpGradeStatusBean()
        } else {
            UpGradeStatusBean()
        }
    }

    override fun registerUpgradeStatusListener(listener: IUpgradeProgressListener) {
        // Listeners are kept by the SDK instance, not by this manager, so they outlive it until
        // unregistered.
        HmSdk.getSdkInstance().registerUpgradeStatusListener(listener)
    }

    override fun unregisterUpgradeStatusListener(listener: IUpgradeProgressListener) {
        HmSdk.getSdkInstance().unregisterUpgradeStatusListener(listener)
    }

    override fun startUpgrade(
        deviceId: String,
        callback: IResultCallback?
    ): ITask? {
        val task = BaseTask()
        // Unlike the version check, the caller's callback is handed to the task unwrapped.
        task.startRequest(object : SecondaryRenderer {
            override fun onStartRequest(): Int {
                return NativeCmd.INSTANCE.startUpgrade(deviceId)
            }

        }, callback)
        return task
    }

    override fun stopUpgrade(
        deviceId: String,
        callback: IResultCallback?
    ): ITask? {
        val task = BaseTask()
        task.startRequest(object : SecondaryRenderer {
            override fun onStartRequest(): Int {
                return NativeCmd.INSTANCE.stopUpgrade(deviceId)
            }

        }, callback)
        return task
    }

    override fun getDeviceFirmwareVersion(deviceId: String): String {
        // An empty id returns an empty string without querying the SDK.
        if (deviceId.isEmpty()) {
            return ""
        }
        val deviceBean = HmSdk.getSdkInstance().newDeviceConfigInstance().getDeviceInfo(deviceId)
        return deviceBean.deviceVersion
    }

}
