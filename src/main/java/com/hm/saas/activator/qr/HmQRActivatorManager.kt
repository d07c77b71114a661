/*
 * Runs QR-code device activation. init fetches a bind code and registers a native bind listener,
 * and generateQRCode puts that code into the QR payload. startAddDeviceTimeout starts a countdown
 * that also polls the device status by bind code. The native push and the poll both feed
 * checkBindDeviceResult, and an AtomicBoolean lets only the first of them finish per session. On a
 * plain success, the device is then added to the group that autoCreateFamilyGroup returns. The
 * expected call order is init, generateQRCode, startAddDeviceTimeout, then release, which cancels
 * pending tasks and resets state.
 */
package com.hm.saas.activator.qr

import com.evlevio.smarthome.viewer.api.HMViewerSdk
import com.evlevio.smarthome.viewer.api.ITask
import com.evlevio.smarthome.viewer.api.ZJLog
import com.evlevio.smarthome.viewer.api.impl.ApplicationProxy
import com.evlevio.smarthome.viewer.business.impl.NativeInternal
import com.evlevio.smarthome.viewer.callback.IResultCallback
import com.evlevio.smarthome.viewer.constant.DeviceStatusEnum
import com.evlevio.smarthome.viewer.constant.ErrorEnum
import com.evlevio.smarthome.viewer.constant.NetWorkTypeEnum
import com.evlevio.smarthome.viewer.util.ZJUtil
import com.hm.HmSdk
import com.hm.saas.api.IHMGroupManager
import com.hm.saas.api.IHMUserInfoManager
import com.hm.saas.callback.IBindDeviceListener
import com.hm.saas.callback.ICreateGroupCallback
import com.hm.saas.callback.IGetBindCodeCallback
import com.hm.saas.callback.IQueryDeviceStatusListener
import com.hm.saas.constant.IDTypeEnum
import com.hm.utils.startTimer
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import java.util.Locale
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Single shared instance through the companion's lazy property, so session state persists between
 * calls until release resets it.
 */
internal class HmQRActivatorManager private constructor() : IHMQRAddManager {

    private val TAG = "HmQRActivatorManager"
    private val userManager: IHMUserInfoManager = HmSdk.getSdkInstance().newUserInfoManager()
    private val groupManager: IHMGroupManager = HmSdk.getSdkInstance().newGroupManager()

    /**
     * Stays empty until init's request succeeds; both the QR payload and the native-callback
     * filter read it.
     */
    private var bindCode = ""
    /**
     * Remaining countdown seconds: overwritten by startAddDeviceTimeout, decremented once per tick
     * and set back to 120 by release.
     */
    private var waitAddDeviceSecond = 120
    /**
     * Polling interval in seconds, used as the modulus in the tick's query check.
     */
    private var queryDeviceStatus = 60
    private var addDeviceListener: IQRAddDeviceListener? = null

    private var waitAddDeviceTimeoutJob: Job? = null
    private var getBindCodeTask: ITask? = null
    /**
     * Holds the query and group tasks so that release can cancel any still in flight.
     */
    private val taskList: MutableList<ITask> = mutableListOf()
    /**
     * Guards against reporting twice when both the push and the poll return a result; init and
     * release reset it to false.
     */
    private val resultHandled = AtomicBoolean(false)

    private val bindDeviceCallback = object : IBindDeviceListener {
        override fun onBindDeviceResult(
            req: String?,
            ownerId: String?,
            nickName: String?,
            did: String?,
            errorCode: Int
        ) {
            ZJLog.e(
                TAG,
                "4_2.QR onBindDeviceResult bindCode: $req, deviceId: $did,errorCode:$errorCode,ownerId:$ownerId"
            )
            // Ignores pushes for another bind code and pushes without a device id.
            if (bindCode == req && !did.isNullOrEmpty()) {
                ZJLog.i(
                    TAG,
                    "4_2.QR onBindDeviceResult ---> checkBindDeviceResult errorCode = " + errorCode + " deviceId = " + did + " ownerId = " + ownerId + " nickName = " + nickName
                )
                checkBindDeviceResult(errorCode, did, ownerId, nickName)
            }
        }
    }

    /**
     * 取消等待设备加入的超时计时任务
     */
    private fun cancelWaitAddDeviceTimeout() {
        waitAddDeviceTimeoutJob?.cancel()
        waitAddDeviceTimeoutJob = null
    }

    private fun checkBindDeviceResult(errorCode: Int, deviceId: String, ownerId: String?, nickName: String?) {
        // The first caller flips the flag and proceeds, and any later push or poll result returns
        // here without reporting again.
        if (!resultHandled.compareAndSet(false, true)) {
            return
        }
        // Once a result is accepted, further pushes and the countdown are stopped so no timeout
        // error follows.
        NativeInternal.getInstance().removeBindDeviceListener(bindDeviceCallback)
        cancelWaitAddDeviceTimeout()
        // Order matters: ownership is checked before success. For example, SUCCESS with ownerId
        // equal to the current user ends in onAddedBySelf, and SUCCESS with another user's ownerId
        // ends in onAddedByOther. Only SUCCESS with a null or empty ownerId reaches
        // bindDeviceSuccess and the group step.
        if (errorCode == ErrorEnum.ERR_EXIST.intValue() || ownerId == HmSdk.getSdkInstance()
                .newUserInfoManager().getUserId()
        ) {
            addDeviceListener?.onAddedBySelf(deviceId)
        } else if (errorCode == ErrorEnum.DEVICE_IS_IN_GROUP.intValue() || !ownerId.isNullOrEmpty()) {
            addDeviceListener?.onAddedByOther(deviceId, nickName, ownerId)
        } else if (errorCode == ErrorEnum.SUCCESS.intValue()) {
            addDeviceListener?.bindDeviceSuccess(deviceId)
            checkGroup(deviceId)
        } else {
            addDeviceListener?.onError(
                errorCode,
                "checkBindDeviceResult Error Please refer to the document --> ErrorEnum.java or zj_err.h"
            )
        }
    }

    /**
     * Second stage after a fresh bind; deviceAddToGroup runs only from this callback's onSuccess.
     */
    private fun checkGroup(deviceId: String) {
        val task = groupManager.autoCreateFamilyGroup(object : ICreateGroupCallback {
            override fun onError(errorCode: Int) {
                ZJLog.i(TAG, "4_3_1.autoCreateFamilyGroup errorCode = " + errorCode)
                addDeviceListener?.onError(
                    errorCode,
                    "checkGroup Error Please refer to the document --> ErrorEnum.java or zj_err.h"
                )
            }

            override fun onSuccess(gid: String?, gToken: String?) {
                ZJLog.i(TAG, "4_3_1.autoCreateFamilyGroup onSuccess parentGid = $gid parentGToken = $gToken")
                // A success with no group id is reported as GROUPNOTHERE instead of attempting the
                // add.
                if (gid.isNullOrEmpty()) {
                    addDeviceListener?.onError(
                        ErrorEnum.GROUPNOTHERE.intValue(),
                        "checkGroup Error Please refer to the document --> ErrorEnum.java or zj_err.h"
                    )
                } else {
                    deviceAddToGroup(gid, deviceId)
                }
            }
        })
        // This task may be null, so it is stored only when present.
        task?.let { taskList.add(it) }
    }

    private fun deviceAddToGroup(groupId: String, deviceId: String) {
        val task =
            groupManager.addDeviceInGroup(
                groupId, deviceId, "",
                object : IResultCallback {
                    override fun onError(errorCode: Int) {
                        ZJLog.i(TAG, "4_3_3.addDeviceInGroup errorCode = " + errorCode)
                        addDeviceListener?.onError(
                            errorCode,
                            "addDeviceInGroup Error Please refer to the document --> ErrorEnum.java or zj_err.h"
                        )
                    }

                    override fun onSuccess() {
                        ZJLog.i(TAG, "4_3_3.addDeviceInGroup Success")
                        addDeviceListener?.addDeviceToGroupSuccess(groupId, deviceId)
                    }
                }
            )
        taskList.add(task)
    }

    /**
     * Runs a single status query by bind code; a reply without a device id is only logged, so the
     * countdown keeps waiting.
     */
    internal fun queryDeviceByBindCode() {
        ZJLog.i(TAG, "4_2. QR queryDeviceByBindCode")

        val task = HmSdk.getSdkInstance().newUserInfoManager().queryDeviceStatusById(
            IDTypeEnum.BIND_CODE,
            bindCode,
            object : IQueryDeviceStatusListener {
                override fun getDeviceStatusInfo(
                    errorCode: Int,
                    deviceId: String,
                    deviceStatus: DeviceStatusEnum,
                    ownerId: String,
                    nickName: String
                ) {
                    if (deviceId.isNotEmpty()) {
                        ZJLog.i(
                            TAG,
                            "4_2. QR queryDeviceByBindCode ---> checkBindDeviceResult errorCode = " + errorCode + " deviceId = " + deviceId + " deviceStatus = " + deviceStatus + " ownerId = " + ownerId + " nickName = " + nickName
                        )
                        checkBindDeviceResult(errorCode, deviceId, ownerId, nickName)
                    } else {
                        ZJLog.i(TAG, "4_2. QR queryDeviceByBindCode did = NULL")
                    }
                }

                // A query error is passed to the listener without setting resultHandled, so later
                // ticks and pushes can still produce a result.
                override fun onError(errorCode: Int) {
                    addDeviceListener?.onError(
                        errorCode,
                        "queryDeviceStatusById Error Please refer to the document --> ErrorEnum.java or zj_err.h"
                    )
                }
            })
        taskList.add(task)
    }

    /**
     * 超时计时器每秒执行一次：在主线程倒计时，并按间隔查询设备
     */
    private fun launchAddDeviceTimeoutTick(listener: IQRCountDownListener?) {
        // Each tick body is posted to the main thread, so waitAddDeviceSecond is changed there
        // even though the timer runs on IO.
        CoroutineScope(Dispatchers.Main).launch {
            waitAddDeviceSecond--
            // 每隔 queryDeviceStatus 秒查询一次，剩余10秒时再查询一次
            if (waitAddDeviceSecond > 0 && waitAddDeviceSecond % queryDeviceStatus == 0 || waitAddDeviceSecond == 10) {
                queryDeviceByBindCode()
            }
            listener?.addDeviceCountDown(waitAddDeviceSecond)
            // The bind listener stays registered after a timeout, so a later push can still reach
            // checkBindDeviceResult until release.
            if (waitAddDeviceSecond == 0) {
                cancelWaitAddDeviceTimeout()
                addDeviceListener?.onError(ErrorEnum.TIME_OUT.intValue(), "The device distribution network times out")
            }
        }
    }

    override fun init(callback: IQRAddDeviceListener?) {
        this.addDeviceListener = callback
        ZJLog.i(TAG, "1.QR initActivator  readyGetBindCode")
        // Calling init again cancels the previous bind-code request before starting a new one.
        getBindCodeTask?.cancelRequest()
        getBindCodeTask = null
        resultHandled.set(false)
        getBindCodeTask = userManager.getDeviceBindCode(2, "", object : IGetBindCodeCallback {
            override fun onError(errorCode: Int) {
                ZJLog.i(TAG, "1.QR initActivator getBindCode error errorCode = $errorCode")
                callback?.onError(errorCode, "getBindCode err = $errorCode")
            }

            override fun onSuccess(code: String?) {
                if (!code.isNullOrEmpty()) {
                    ZJLog.i(TAG, "1.QR initActivator getBindCode Success")
                    bindCode = code
                    callback?.getBindCodeSuccess()
                } else {
                    ZJLog.i(TAG, "1.QR initActivator getBindCode Success but bindCode = NULL")
                    callback?.onError(ErrorEnum.ERR.intValue(), "getBindCode null")
                }
            }
        })
        // Registered right away, before the bind code arrives; until then pushes are compared with
        // the previous or empty bindCode.
        NativeInternal.getInstance().addBindDeviceListener(bindDeviceCallback)
    }

    override fun generateQRCode(ssid: String, password: String, forGroup: Boolean, forPlain: Boolean): String {
        // Falls back to "CN" when the default locale has no country. The separate countryId from
        // ZJUtil selects the f variant.
        var countryCode = Locale.getDefault().country
        if (countryCode.isNullOrEmpty()) {
            countryCode = "CN"
        }
        val countryId = ZJUtil.getCountryID(ApplicationProxy.getApplication())
        // forGroup takes precedence over forPlain; the plain variants leave the bind code out, and
        // the default variants include it.
        val qrContent = if (forGroup) {
            val gToken = "G"
            val gid = ""
            String.format("g=%s&t=%s&b=%s&f=34&c=%s", gToken, gid, bindCode, countryCode)
        } else if (forPlain) {
            if ("CN" == countryId) {
                // 中国国内，不含绑定码
                String.format("n=%s&p=%s&f=31&c=%s", ssid, password, countryCode)
            } else {
                // 海外，不含绑定码
                String.format("n=%s&p=%s&f=33&c=%s", ssid, password, countryCode)
            }
        } else {
            if ("CN" == countryId) {
                // 中国国内，包含SSID、密码和绑定码
                String.format("n=%s&p=%s&i=%s&f=30&c=%s", ssid, password, bindCode, countryCode)
            } else {
                // 海外，包含SSID、密码和绑定码
                String.format("n=%s&p=%s&i=%s&f=32&c=%s", ssid, password, bindCode, countryCode)
            }
        }
        ZJLog.i(TAG, "2.QR generateQRCode countryId = $countryId countryCode = $countryCode")
        return qrContent
    }

    /**
     * Any running countdown is cancelled before the new one starts, so only one timer job exists
     * at a time.
     */
    override fun startAddDeviceTimeout(waitAddDeviceSecond: Int, listener: IQRCountDownListener?) {
        cancelWaitAddDeviceTimeout()
        this.waitAddDeviceSecond = waitAddDeviceSecond
        waitAddDeviceTimeoutJob =
            CoroutineScope(Dispatchers.IO).startTimer(1000, 1000) { launchAddDeviceTimeoutTick(listener) }
    }

    /**
     * Clears session state for the next run; addDeviceListener is kept until the next init
     * replaces it.
     */
    override fun release() {
        bindCode = ""
        waitAddDeviceSecond = 120
        resultHandled.set(false)
        getBindCodeTask?.cancelRequest()
        getBindCodeTask = null

        taskList.forEach {
            it.cancelRequest()
        }
        taskList.clear()

        cancelWaitAddDeviceTimeout()
        NativeInternal.getInstance().removeBindDeviceListener(bindDeviceCallback)
        // Also sets the viewer SDK network type to WIFI as part of cleanup.
        HMViewerSdk.getInstance().setNetwrokType(NetWorkTypeEnum.WIFI.intValue())
    }

    companion object {
        /**
         * Kotlin's lazy is synchronized by default, so concurrent first accesses get the same
         * instance.
         */
        val instance: HmQRActivatorManager by lazy {
            HmQRActivatorManager()
        }
    }

}
