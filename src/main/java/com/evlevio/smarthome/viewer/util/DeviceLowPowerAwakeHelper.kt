/*
 * Wakes a sleeping low-power device before use. When the SDK reports the device asleep and its
 * awake ability includes remote wake, the helper sends a wake request and may then poll the device
 * status until it reports usable. It reports the outcome through the caller's callback, and in any
 * other state it succeeds at once. The pending request and polling job are kept as fields so
 * release can cancel both.
 */
package com.evlevio.smarthome.viewer.util

import android.text.TextUtils
import com.evlevio.smarthome.viewer.api.HMViewerSdk
import com.evlevio.smarthome.viewer.api.ITask
import com.evlevio.smarthome.viewer.api.ZJLog
import com.evlevio.smarthome.viewer.callback.IResultCallback
import com.evlevio.smarthome.viewer.constant.AwakeAbilityEnum
import com.evlevio.smarthome.viewer.constant.DeviceStatusEnum
import com.evlevio.smarthome.viewer.constant.ErrorEnum
import com.hm.utils.startTimer
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job

class DeviceLowPowerAwakeHelper(val deviceId: String) {

    private var awakeDeviceTask: ITask? = null
    private var waitCanUseJob: Job? = null
    /**
     * Polls left before timing out; reset to 500 each time polling starts.
     */
    private var lowPowerCount = 500

    fun awakeDevice(waitCanUse: Boolean = true, callback: IResultCallback){
        // ----------低功耗设备进行处理--------------
        val deviceState = HMViewerSdk.getInstance().newDeviceConfigInstance().getCurrDeviceStatus(deviceId)
        ZJLog.d("lowPowerConsumption","deviceState = $deviceState")
        val awakeAbility = (if(!TextUtils.isEmpty(deviceId)){
            HMViewerSdk.getInstance().newDeviceConfigInstance().getLowPowerWorkModeInfo(deviceId).getAwakeAbility()
        }else AwakeAbilityEnum.NOT_SUPPORT).intValue()
        // The ability value is tested as a bit flag, so remote wake must be one of the bits it
        // contains.
        if (awakeAbility and AwakeAbilityEnum.REMOTE_AWAKE.intValue() == AwakeAbilityEnum.REMOTE_AWAKE.intValue() && deviceState == DeviceStatusEnum.SLEEP){
            // 设备支持远程唤醒且处于休眠状态时唤醒设备
            awakeDeviceTask = HMViewerSdk.getInstance().newDeviceOperationInstance().awakeLowPowerDevice(deviceId,object :
                IResultCallback {
                override fun onError(errorCode: Int) {
                    callback.onError(errorCode)
                }
                override fun onSuccess() {
                    if (waitCanUse){
                        // 进行定时轮询判断设备是否可用
                        checkDeviceCanUse(callback)
                    }else{
                        callback.onSuccess()
                    }
                }
            })
        }else{
            callback.onSuccess()
        }
    }
    /**
     * 定时轮询检测设备是否可用，次数用完则超时
     */
    private fun checkDeviceCanUse(callback: IResultCallback){
        lowPowerCount = 500
        // Cancelling any earlier job keeps only one poll running per helper.
        waitCanUseJob?.cancel()
        waitCanUseJob = CoroutineScope(Dispatchers.IO).startTimer(30) {
            if(lowPowerCount > 0){
                lowPowerCount--
                // 设备已可用
                if(HMViewerSdk.getInstance().newDeviceConfigInstance().getCurrDeviceStatus(deviceId) == DeviceStatusEnum.CANUSE){
                    callback.onSuccess()
                    // Cancelling here stops further polling once the device is usable.
                    waitCanUseJob?.cancel()
                }
            }else{
                // 超时
                callback.onError(ErrorEnum.TIME_OUT.intValue())
                waitCanUseJob?.cancel()
            }
        }
    }

    /**
     * Cancels an outstanding wake request and stops any status polling.
     */
    fun release(){
        awakeDeviceTask?.cancelRequest()
        waitCanUseJob?.cancel()
    }

}
