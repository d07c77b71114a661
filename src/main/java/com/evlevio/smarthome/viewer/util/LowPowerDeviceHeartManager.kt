/*
 * Keeps a single low-power device awake while the app is in the foreground. A coroutine timer on
 * Dispatchers.IO repeatedly asks for that device's current network info. The shared state is
 * heartJob, netWorkTask, the recorded device id and the optional listener. startDeviceHeart
 * records the id and starts the timer. resumeDeviceHeart first sends a wake request for the
 * recorded id and then restarts the timer. pauseDeviceHeart stops the timer but keeps the id,
 * while stopDeviceHeart also clears it. Every start goes through stopJob first, so at most one
 * timer is left running.
 */
package com.evlevio.smarthome.viewer.util

import com.evlevio.smarthome.viewer.api.HMViewerSdk
import com.evlevio.smarthome.viewer.api.ITask
import com.evlevio.smarthome.viewer.api.impl.HMViewerSdkImpl
import com.evlevio.smarthome.viewer.bean.config.NetworkBean
import com.evlevio.smarthome.viewer.callback.ICurNetWorkCallback
import com.evlevio.smarthome.viewer.callback.IResultCallback
import com.hm.utils.startTimer

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job

object LowPowerDeviceHeartManager {
    private var heartJob: Job? = null
    private var netWorkTask: ITask? = null

    // 用于记录当前正在保活状态位的设备id
    private var currLowPowerDeviceId = ""

    // 用于保活外部保活开关
    // 如果未注册该监听，默认进行保活
    private var listener: OnDeviceHeartListener? = null

    /**
     * 注册设备保活开关监听
     */
    fun registerOnDeviceHeartStatus(listener: OnDeviceHeartListener) {
        this.listener = listener
    }

    /**
     * 停止设备保活
     */
    fun stopDeviceHeart() {
        stopJob()
        currLowPowerDeviceId = ""
    }

    /**
     * 从后台到前台保活
     * 发送唤醒请求，然后每三秒心跳
     */
    fun resumeDeviceHeart() {
        // 如果该方法被调动，只有在listener 为空或者 能保活的情况下才进行保活操作
        // 如果listener 不能保活，则停止保活
        val check = listener == null || listener?.canHeartExt() == true
        // After stopDeviceHeart the id is empty, so resume does nothing. After pauseDeviceHeart
        // the id is kept, so resume restarts the heartbeat.
        if (!check || this.currLowPowerDeviceId.isEmpty()) {
            // 如果不能保活，则停止保活
            stopJob()
            return
        }
        HMViewerSdk.getInstance().newDeviceOperationInstance()
            .awakeLowPowerDevice(currLowPowerDeviceId, object : IResultCallback {
                override fun onError(errorCode: Int) {

                }

                override fun onSuccess() {

                }

            })
        // Cancels the earlier timer and pending request before starting a new one, so two timers
        // never poll at once.
        stopJob()
        heartJob = CoroutineScope(Dispatchers.IO).startTimer(3000) {
            // stopDeviceHeart may clear the id between ticks. The block then stops its own job
            // instead of querying with an empty id.
            if (this.currLowPowerDeviceId.isEmpty()) {
                stopDeviceHeart()
                return@startTimer
            }
            // Only the latest request is kept, and each tick overwrites it, so stopJob can cancel
            // the one still in flight.
            netWorkTask = HMViewerSdk.getInstance().newDeviceOperationInstance()
                .getCurNetworkInfo(this.currLowPowerDeviceId, object : ICurNetWorkCallback {
                    override fun onError(errorCode: Int) {

                    }

                    override fun onSuccess(bean: NetworkBean?) {

                    }

                })
        }
    }

    /**
     * 设备保活
     */
    fun startDeviceHeart(deviceId: String?) {
        val lock = this
        // Holds the object's monitor while the id is updated and the job is replaced, so
        // concurrent start calls do not interleave.
        synchronized(lock) {
            if (this.currLowPowerDeviceId != deviceId) {
                // A null deviceId is stored as an empty string, which later makes
                // resumeDeviceHeart return early.
                this.currLowPowerDeviceId = deviceId ?: ""
            }
            // 如果该方法被调动，只有在listener 为空或者 能保活的情况下才进行保活操作
            // 如果listener 不能保活，则停止保活
            val check = listener == null || listener?.canHeartExt() == true
            // The id has already been recorded by this point. A refused heartbeat therefore still
            // leaves a device for a later resume.
            if (!check) {
                // 如果不能保活，则停止保活
                stopJob()
                return
            }
            // 当前App不在前台,不保活
            if (!HMViewerSdkImpl.isForeground) {
                // In the background the id is kept but no timer starts. resumeDeviceHeart can
                // start it once the app returns to the foreground.
                return
            }
            if (deviceId.isNullOrEmpty()) {
                return
            }
            stopJob()
            heartJob = CoroutineScope(Dispatchers.IO).startTimer(3000) {
                if (this.currLowPowerDeviceId.isEmpty()) {
                    stopDeviceHeart()
                    return@startTimer
                }
                netWorkTask = HMViewerSdk.getInstance().newDeviceOperationInstance()
                    .getCurNetworkInfo(this.currLowPowerDeviceId, object : ICurNetWorkCallback {
                        override fun onError(errorCode: Int) {

                        }

                        override fun onSuccess(bean: NetworkBean?) {

                        }

                    })
            }
        }

    }

    /**
     * 关闭定时器
     */
    private fun stopJob() {
        // The job is cancelled before the request, so no later tick can issue a new request after
        // the pending one is cancelled.
        heartJob?.cancel()
        heartJob = null
        netWorkTask?.cancelRequest()
        netWorkTask = null
    }

    /**
     * 暂停保活
     */
    fun pauseDeviceHeart() {
        stopJob()
    }

}
