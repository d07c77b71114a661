/*
 * Drives adding a camera through its own Wi-Fi hotspot. The flow gets a bind code, polls the
 * phone's Wi-Fi until it matches the hotspot, and waits for the device to become reachable over
 * P2P through the gateway IP. It then reads the device's Wi-Fi list, sends home credentials plus
 * the bind code, waits for a bind result and puts the device into a family group. One lazy
 * instance keeps the shared state (bindCode, gateIP, ipDeviceId, startDirect) between steps, so
 * init must precede sendWifiInfoToDevice, and startDirect must precede getAPDeviceWifiList. The
 * bind result arrives by push or by countdown queries, and resultHandled reports only the first.
 */
package com.hm.saas.activator.ap

import com.evlevio.smarthome.viewer.api.HMViewerSdk
import com.evlevio.smarthome.viewer.api.ITask
import com.evlevio.smarthome.viewer.api.ZJLog
import com.evlevio.smarthome.viewer.api.impl.ApplicationProxy
import com.evlevio.smarthome.viewer.bean.config.WiFiBean
import com.evlevio.smarthome.viewer.business.impl.NativeInternal
import com.evlevio.smarthome.viewer.callback.IDeviceP2PStatusListener
import com.evlevio.smarthome.viewer.callback.IGetWiFiListCallback
import com.evlevio.smarthome.viewer.callback.IResultCallback
import com.evlevio.smarthome.viewer.constant.DeviceStatusEnum
import com.evlevio.smarthome.viewer.constant.ErrorEnum
import com.evlevio.smarthome.viewer.constant.NetWorkTypeEnum
import com.hm.HmSdk
import com.hm.pass.nativeimpl.NativePass
import com.hm.saas.api.IHMGroupManager
import com.hm.saas.api.IHMUserInfoManager
import com.hm.saas.callback.IBindDeviceListener
import com.hm.saas.callback.ICreateGroupCallback
import com.hm.saas.callback.IGetBindCodeCallback
import com.hm.saas.callback.IQueryDeviceStatusListener
import com.hm.saas.constant.IDTypeEnum
import com.hm.utils.CurrentWifiInfo
import com.hm.utils.HmLogUtils
import com.hm.utils.startTimer
import java.util.Locale
import java.util.TimeZone
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Only reachable through instance, so every caller shares one set of flow fields; starting a
 * second activation at the same time would overwrite the first one's state.
 */
class HmApActivatorManager private constructor() : IHMApAddManager {

    companion object {
        val instance: HmApActivatorManager by lazy { HmApActivatorManager() }
        /**
         * False from the start of init until the end of release.
         */
        var isRelease = true
    }

    private var addDeviceListener: IAPAddDeviceListener? = null

    internal val TAG = HmApActivatorManager::class.java.simpleName

    private val userManager: IHMUserInfoManager = HmSdk.getSdkInstance().newUserInfoManager()

    private val groupManager: IHMGroupManager = HmSdk.getSdkInstance().newGroupManager()

    private var groupId = ""

    private var bindCode: String = ""

    /**
     * Device id learned from the P2P listener once it matches the id the native layer reports for
     * gateIP; empty means no device has been reached yet, which blocks the Wi-Fi list and the
     * credential send.
     */
    private var ipDeviceId = ""

    /**
     * Substring sought in the current SSID; replaced by every pollCheckWifiSSID call.
     */
    private var ssidKeyWord = "Glascam-AP"

    /**
     * True once startDirect has registered the P2P listener; lets pollCheckWifiSSID and
     * startDirect reuse an earlier attempt instead of starting over.
     */
    private var startDirect = false

    private var checkWifiListener: IAPCheckWifiSSIDListener? = null

    private var connectP2PCallback: IAPDeviceConnectCallback? = null

    /**
     * Seconds left in the add-device countdown, decremented once per tick on Main.
     */
    internal var waitAddDeviceSecond = 2 * 60

    /**
     * Spacing in seconds between bind-code queries during the countdown.
     */
    internal var queryDeviceStatus = 60

    private var getBindCodeTask: ITask? = null
    private var getWifiListTask: ITask? = null
    private var sendWifiInfoToDeviceTask: ITask? = null

    /**
     * Group and query tasks kept only so release can cancel them together.
     */
    private val taskList = mutableListOf<ITask>()
    /**
     * Cleared for each credential send; the first checkBindDeviceResult flips it, so a push and a
     * query cannot both report a result.
     */
    private val resultHandled = AtomicBoolean(false)

    private var checkWifiTimerJob: Job? = null
    private var waitAddDeviceTimeoutJob: Job? = null
    private var waitDeviceP2PJob: Job? = null

    /**
     * Value passed to startTimer for the Wi-Fi check, in milliseconds.
     */
    private var checkWifiTimerTime = 2000L

    /**
     * Refreshed by every Wi-Fi check tick; used as the key for getDeviceIdBySsid and passed to
     * every setApModeFlag call.
     */
    internal var gateIP = ""

    override fun init(initCallback: IResultCallback?) {
        isRelease = false
        ZJLog.i(TAG, "1.AP initActivator readyGetBindCode")

        // An earlier bind-code request is cancelled and replaced, so only the latest init's task
        // is held for release.
        getBindCodeTask?.cancelRequest()
        getBindCodeTask = null

        getBindCodeTask = userManager.getDeviceBindCode(
            2,
            "",
            object : IGetBindCodeCallback {
                override fun onError(errorCode: Int) {
                    ZJLog.i(TAG, "1.AP initActivator getBindCode error errorCode = $errorCode")
                    initCallback?.onError(errorCode)
                }

                override fun onSuccess(bindCode: String?) {
                    // An empty code is a failure, because the code is both sent to the device and
                    // used to match bind results.
                    if (bindCode.isNullOrEmpty()) {
                        ZJLog.i(TAG, "1.AP initActivator getBindCode Success but bindCode = NULL")
                        initCallback?.onError(ErrorEnum.ERR.intValue())
                    } else {
                        ZJLog.i(TAG, "1.AP initActivator getBindCode Success bindCode = $bindCode")
                        this@HmApActivatorManager.bindCode = bindCode
                        initCallback?.onSuccess()
                    }
                }
            })
    }

    /**
     * If an earlier startDirect is still standing and the phone is still on a matching network
     * with a real gateway, success is reported at once with no timer; otherwise startDirect is
     * cleared and polling starts afresh.
     */
    override fun pollCheckWifiSSID(ssidKeyWord: String, checkWifiListener: IAPCheckWifiSSIDListener?) {
        if (startDirect) {
            val currentWifiInfo = CurrentWifiInfo().invoke(ApplicationProxy.getApplication())
            val isWifiOk = currentWifiInfo.ssid.lowercase().contains(ssidKeyWord)
                    && currentWifiInfo.gateIp != "0.0.0.0"
            ZJLog.i(TAG, "2_2.AP pollCheckWifiSSID 检查到已经开启过连接了 isWifiOK = $isWifiOk")
            if (isWifiOk) {
                checkWifiListener?.checkWifiSSID(currentWifiInfo.ssid, currentWifiInfo.gateIp, true)
                NativePass.INSTANCE.setApModeFlag(0, currentWifiInfo.gateIp)
                HMViewerSdk.getInstance().unregisterDeviceP2PStatusListener(deviceP2PStatusListener)
                return
            } else {
                startDirect = false
            }
        }
        this.ssidKeyWord = ssidKeyWord
        ZJLog.i(TAG, "2_1.AP pollCheckWifiSSID 开启获取wifi信息的定时器")
        this.checkWifiListener = checkWifiListener
        // Any older polling job is cancelled first, so only one timer keeps calling the listener.
        cancelCheckWifiTimer()
        checkWifiTimerJob =
            CoroutineScope(Dispatchers.IO).startTimer(checkWifiTimerTime, checkWifiAction)
    }

    /**
     * Each tick refreshes gateIP even after startDirect is set, but reports to the listener only
     * before that, so the listener stops hearing results once the P2P wait begins.
     */
    private val checkWifiAction: () -> Unit = {
        val currentWifiInfo = CurrentWifiInfo().invoke(ApplicationProxy.getApplication())
        gateIP = currentWifiInfo.gateIp
        if (!startDirect) {
            val isWifiOk = currentWifiInfo.ssid.lowercase().contains(ssidKeyWord)
                    && currentWifiInfo.gateIp != "0.0.0.0"
            HmLogUtils.d(
                "dhl",
                "isSuccess = $isWifiOk ${currentWifiInfo.ssid} ${currentWifiInfo.gateIp}"
            )
            checkWifiListener?.checkWifiSSID(currentWifiInfo.ssid, currentWifiInfo.gateIp, isWifiOk)
        }
    }

    override fun sendWifiInfoToDevice(
        ssid: String,
        password: String,
        addDeviceListener: IAPAddDeviceListener?,
        timeoutSecond: Int
    ) {
        ZJLog.i(TAG, "startConfig ipDeviceId = $ipDeviceId ssid: $ssid password = *** bindCode = $bindCode")
        this.addDeviceListener = addDeviceListener
        // All four values must be present: ipDeviceId from the P2P step, bindCode from init and
        // both credentials. Otherwise the AP flag goes back to 0 and an error is reported without
        // any request.
        if (ipDeviceId.isEmpty() || bindCode.isEmpty() || ssid.isEmpty() || password.isEmpty()) {
            NativePass.INSTANCE.setApModeFlag(0, gateIP)
            addDeviceListener?.onError(
                ErrorEnum.ERR.intValue(),
                "Some parameters are null.deviceId = $ipDeviceId ssid = $ssid password = $password bindCode = $bindCode"
            )
            return
        }
        // The bind listener is registered before the request, so a bind push arriving at any point
        // afterwards is caught.
        NativeInternal.getInstance().addBindDeviceListener(bindDeviceCallback)
        resultHandled.set(false)
        // Falls back to "CN" when the default locale carries no country, such as a language-only
        // locale like "en".
        val countryCode = Locale.getDefault().country.ifEmpty { "CN" }
        // The countdown starts as the request is issued, not when the device acknowledges it. It
        // starts first, so a send refused at once (onError inside the call) still cancels it.
        startAddDeviceTimeout(timeoutSecond)
        sendWifiInfoToDeviceTask?.cancelRequest()
        sendWifiInfoToDeviceTask = null
        sendWifiInfoToDeviceTask = HmSdk.getSdkInstance().newDeviceOperationInstance()
            .setDeviceWifiAndAddDevice(
                ipDeviceId,
                ssid,
                password,
                bindCode,
                TimeZone.getDefault().id,
                countryCode,
                object : IResultCallback {
                    // Success only means the device took the credentials; the bind outcome still
                    // comes later through bindDeviceCallback or the countdown queries, and the
                    // countdown keeps running.
                    override fun onSuccess() {
                        NativePass.INSTANCE.setApModeFlag(0, gateIP)
                        addDeviceListener?.sendWifiInfoSuccess()
                    }

                    // Stops the countdown and drops the bind listener, so no later result is
                    // reported for this attempt.
                    override fun onError(errCode: Int) {
                        NativePass.INSTANCE.setApModeFlag(0, gateIP)
                        cancelWaitAddDeviceTimeout()
                        NativeInternal.getInstance().removeBindDeviceListener(bindDeviceCallback)
                        addDeviceListener?.onError(
                            ErrorEnum.ERR.intValue(),
                            "Failed to send wifi information, please re-configure the network"
                        )
                    }

                })
    }

    /**
     * Ignores pushes carrying another bind code or no device id, so only the device bound with
     * this flow's code is handled.
     */
    private val bindDeviceCallback = object : IBindDeviceListener {
        override fun onBindDeviceResult(
            bindCode: String?,
            ownerId: String?,
            ownerName: String?,
            deviceId: String?,
            errorCode: Int
        ) {
            ZJLog.e(TAG, "4_2.AP onBindDeviceResult bindCode: $bindCode, deviceId: $deviceId,errorCode:$errorCode,ownerId:$ownerId")
            if (this@HmApActivatorManager.bindCode != bindCode || deviceId.isNullOrEmpty()) return
            ZJLog.i(TAG, "4_2.AP onBindDeviceResult ---> checkBindDeviceResult errorCode = $errorCode deviceId = $deviceId ownerId = $ownerId nickName = $ownerName")
            checkBindDeviceResult(errorCode, deviceId, ownerId, ownerName)
        }
    }

    override fun getAPDeviceWifiList(wifiListCallback: IGetWiFiListCallback) {
        // Without a device reached over P2P there is nothing to ask, so the request is refused at
        // once.
        if (ipDeviceId.isEmpty()) {
            wifiListCallback.onError(ErrorEnum.ERR.intValue())
            return
        }
        getWifiListTask?.cancelRequest()
        getWifiListTask = null
        ZJLog.i(TAG, "3.获取'AP设备'的wifi列表 ipDeviceId = $ipDeviceId")
        getWifiListTask = HMViewerSdk.getInstance().newDeviceOperationInstance()
            .getWiFiList(ipDeviceId, object : IGetWiFiListCallback {
                override fun onSuccess(wiFiList: MutableList<WiFiBean>?) {
                    // Drops null entries, blank SSIDs and any SSID starting with "Glascam" in any
                    // case, so the device's own hotspot is not offered as a home network; for
                    // example "Home", "" and "glascam-ap" leave only "Home". A null list stays
                    // null.
                    val filteredList = wiFiList?.filterNotNull()?.filter { bean ->
                        !bean.wifiSSID.isNullOrBlank() && !bean.wifiSSID.startsWith("Glascam", true)
                    }?.toMutableList()
                    ZJLog.i(TAG, "3.获取'AP设备'的wifi列表 onSuccess size = ${filteredList?.size ?: 0}")
                    wifiListCallback.onSuccess(filteredList)
                }

                override fun onError(errCode: Int) {
                    ZJLog.i(TAG, "3.获取'AP设备'的wifi列表 onError = $errCode")
                    wifiListCallback.onError(errCode)
                }
            })
    }

    /**
     * Handles three cases. If an earlier attempt already connected, the device id is reported at
     * once. If an earlier attempt did not connect, it is torn down and restarted. On a fresh
     * start, the listener is registered, the AP flag is set to 1 for gateIP and a timeout is
     * scheduled.
     */
    override fun startDirect(
        timeoutSecond: Int,
        connectP2PCallback: IAPDeviceConnectCallback?
    ) {
        this.connectP2PCallback = connectP2PCallback
        if (startDirect) {
            if (ipDeviceId.isNotEmpty()) {
                connectP2PCallback?.onDeviceConnect(ipDeviceId)
                return
            }
            ZJLog.i(TAG, "2_2.AP startDirect 之前有连接过 但没成功 重新等待设备P2P打通 gateIP = $gateIP")
            cancelWaitDeviceP2P()
            NativePass.INSTANCE.setApModeFlag(0, gateIP)
            HMViewerSdk.getInstance().unregisterDeviceP2PStatusListener(deviceP2PStatusListener)
            ipDeviceId = ""
        }
        ZJLog.i(TAG, "2_2.AP startDirect 注册设备监听 等待设备P2P打通 gateIP = $gateIP ipDeviceId = $ipDeviceId")
        startDirect = true
        HMViewerSdk.getInstance().registerDeviceP2PStatusListener(deviceP2PStatusListener)
        NativePass.INSTANCE.setApModeFlag(1, gateIP)
        // An earlier wait job is cancelled, so its timeout cannot fire onTimeout for this attempt.
        cancelWaitDeviceP2P()
        waitDeviceP2PJob = CoroutineScope(Dispatchers.IO).launch {
            // For example, a timeoutSecond of 60 waits 60000 ms before onTimeout runs on Main and
            // the flag returns to 0; a matching P2P connection cancels the job first.
            delay(timeoutSecond * 1000L)
            launch(Dispatchers.Main) {
                ZJLog.i(TAG, "2_2.AP startDirect timeout ")
                connectP2PCallback?.onTimeout()
                NativePass.INSTANCE.setApModeFlag(0, gateIP)
            }
        }
    }

    private fun cancelCheckWifiTimer() {
        checkWifiTimerJob?.cancel()
        checkWifiTimerJob = null
    }

    internal fun cancelWaitAddDeviceTimeout() {
        waitAddDeviceTimeoutJob?.cancel()
        waitAddDeviceTimeoutJob = null
    }

    private fun cancelWaitDeviceP2P() {
        waitDeviceP2PJob?.cancel()
        waitDeviceP2PJob = null
    }

    /**
     * The compareAndSet lets only the first result through; later pushes or query replies are
     * dropped. Before reporting, it removes the bind listener and stops the countdown.
     */
    private fun checkBindDeviceResult(errorCode: Int, deviceId: String, ownerId: String?, ownerName: String?) {
        if (!resultHandled.compareAndSet(false, true)) {
            return
        }
        NativeInternal.getInstance().removeBindDeviceListener(bindDeviceCallback)
        cancelWaitAddDeviceTimeout()

        // Branch order matters. A SUCCESS code whose ownerId is non-empty and differs from the
        // current user reports onAddedByOther, never bindDeviceSuccess. Only a SUCCESS with no
        // owner reaches the group step.
        when {
            errorCode == ErrorEnum.ERR_EXIST.intValue() ||
                    ownerId == HmSdk.getSdkInstance().newUserInfoManager().getUserId() -> addDeviceListener?.onAddedBySelf(deviceId)
            errorCode == ErrorEnum.DEVICE_IS_IN_GROUP.intValue() ||
                    !ownerId.isNullOrEmpty() -> addDeviceListener?.onAddedByOther(deviceId, ownerName, ownerId)
            errorCode == ErrorEnum.SUCCESS.intValue() -> {
                addDeviceListener?.bindDeviceSuccess(deviceId)
                checkGroup(deviceId)
            }
            else -> addDeviceListener?.onError(
                errorCode,
                "checkBindDeviceResult Error Please refer to the document --> ErrorEnum.java or zj_err.h"
            )
        }
    }

    /**
     * Gets or creates the family group and then adds the device to it; an empty group id ends the
     * flow with GROUPNOTHERE.
     */
    private fun checkGroup(deviceId: String) {
        val task = groupManager.autoCreateFamilyGroup(object : ICreateGroupCallback {
            override fun onError(errCode: Int) {
                ZJLog.i(TAG, "4_3_1.autoCreateFamilyGroup errorCode = $errCode")
                addDeviceListener?.onError(
                    errCode,
                    "checkGroup Error Please refer to the document --> ErrorEnum.java or zj_err.h"
                )
            }

            override fun onSuccess(gid: String?, gToken: String?) {
                ZJLog.i(TAG, "4_3_1.autoCreateFamilyGroup onSuccess parentGid = $gid parentGToken = $gToken")
                if (gid.isNullOrEmpty()) {
                    addDeviceListener?.onError(
                        ErrorEnum.GROUPNOTHERE.intValue(),
                        "checkGroup Error Please refer to the document --> ErrorEnum.java or zj_err.h"
                    )
                    return
                }
                deviceAddToGroup(gid, deviceId)
            }
        })
        // The returned task may be null, and only a non-null one is kept for release.
        if (task != null) {
            taskList.add(task)
        }
    }

    /**
     * The outcome goes straight to the listener, either addDeviceToGroupSuccess or onError with
     * the group call's code.
     */
    private fun deviceAddToGroup(gid: String, deviceId: String) {
        val task = groupManager.addDeviceInGroup(gid, deviceId, "",
            object : IResultCallback {
                override fun onError(errCode: Int) {
                    ZJLog.i(TAG, "4_3_3.addDeviceInGroup errorCode = $errCode")
                    addDeviceListener?.onError(
                        errCode,
                        "addDeviceInGroup Error Please refer to the document --> ErrorEnum.java or zj_err.h"
                    )
                }

                override fun onSuccess() {
                    ZJLog.i(TAG, "4_3_3.addDeviceInGroup Success")
                    addDeviceListener?.addDeviceToGroupSuccess(gid, deviceId)
                }
            })
        taskList.add(task)
    }

    /**
     * Asks the server which device holds the bind code. A reply with an empty did means nothing is
     * bound yet and is ignored. Any other reply goes through the same checkBindDeviceResult as a
     * push, so resultHandled still limits the report to one.
     */
    internal fun queryDeviceByBindCode() {
        ZJLog.i(TAG, "4_2. AP queryDeviceByBindCode")
        val task = HmSdk.getSdkInstance().newUserInfoManager().queryDeviceStatusById(
            IDTypeEnum.BIND_CODE,
            bindCode,
            object : IQueryDeviceStatusListener {
                override fun onError(errCode: Int) {
                    addDeviceListener?.onError(errCode, "queryDeviceStatusById Error Please refer to the document --> ErrorEnum.java or zj_err.h")
                }

                override fun getDeviceStatusInfo(
                    errCode: Int,
                    did: String,
                    deviceStatus: DeviceStatusEnum,
                    ownerID: String,
                    ownerName: String
                ) {
                    if (did.isEmpty()) {
                        ZJLog.i(TAG, "4_2. AP queryDeviceByBindCode did = NULL")
                        return
                    }
                    ZJLog.i(
                        TAG,
                        "4_2. AP queryDeviceByBindCode ---> checkBindDeviceResult errorCode = $errCode deviceId = $did deviceStatus = $deviceStatus ownerId = $ownerID nickName = $ownerName"
                    )
                    checkBindDeviceResult(errCode, did, ownerID, ownerName)
                }
            })
        taskList.add(task)
    }

    /**
     * Runs a timer with 1000 ms values. Each tick moves to Main to decrement the count, maybe
     * query, report the countdown and finish at zero.
     */
    private fun startAddDeviceTimeout(timeoutSecond: Int = 2 * 60) {
        cancelWaitAddDeviceTimeout()
        waitAddDeviceSecond = timeoutSecond
        waitAddDeviceTimeoutJob = CoroutineScope(Dispatchers.IO).startTimer(
            1000L,
            1000L
        ) {
            CoroutineScope(Dispatchers.Main).launch {
                waitAddDeviceSecond--
                if ((waitAddDeviceSecond > 0 && waitAddDeviceSecond % queryDeviceStatus == 0) || waitAddDeviceSecond == 10) {
                    queryDeviceByBindCode()
                }
                addDeviceListener?.addDeviceCountDown(waitAddDeviceSecond)
                if (waitAddDeviceSecond == 0) {
                    NativePass.INSTANCE.setApModeFlag(0, gateIP)
                    cancelWaitAddDeviceTimeout()
                    addDeviceListener?.onError(
                        ErrorEnum.TIME_OUT.intValue(),
                        "The device distribution network times out"
                    )
                }
            }
        }
    }

    /**
     * Takes only connect events whose id is non-empty and differs from ipDeviceId. The id must
     * also equal the one the native layer gives for gateIP, so another camera on the network is
     * dropped. A match cancels the P2P timeout and the Wi-Fi polling, unregisters the listener,
     * stores the id and reports it.
     */
    private val deviceP2PStatusListener = object : IDeviceP2PStatusListener {

        override fun onP2PStatus(deviceId: String?, isConnnect: Boolean, streamType: Int) {
            ZJLog.i(TAG, "2_2.AP onP2PStatus deviceId:$deviceId ipDeviceId = $ipDeviceId gateIP = $gateIP p2pSuccess:$isConnnect")
            if (!isConnnect || deviceId.isNullOrEmpty() || ipDeviceId == deviceId) return
            // 如果sdk返回的did 不是本地ip 对应的的did 不处理
            val tempIpDeviceId = NativePass.INSTANCE.getDeviceIdBySsid(gateIP)
            ZJLog.i(TAG, "2_2.AP 通过IP获取到Did tempIpDeviceId = $tempIpDeviceId")
            if (tempIpDeviceId.isNullOrEmpty() || tempIpDeviceId != deviceId) return
            ZJLog.i(TAG, "2_2.AP onDeviceConnect did = $deviceId")
            cancelWaitDeviceP2P()
            cancelCheckWifiTimer()
            HMViewerSdk.getInstance().unregisterDeviceP2PStatusListener(this)
            ipDeviceId = deviceId
            connectP2PCallback?.onDeviceConnect(ipDeviceId)
        }

    }

    /**
     * Resets the flow fields, cancels every held task, timer and listener, and sets the network
     * type to Wi-Fi; isRelease is set only after all of that.
     */
    override fun release() {
        checkWifiListener = null
        connectP2PCallback = null
        groupId = ""
        bindCode = ""
        gateIP = ""
        ssidKeyWord = "-ap"
        startDirect = false
        waitAddDeviceSecond = 2 * 60
        ipDeviceId = ""

        getBindCodeTask?.cancelRequest()
        getBindCodeTask = null

        getWifiListTask?.cancelRequest()
        getWifiListTask = null

        sendWifiInfoToDeviceTask?.cancelRequest()
        sendWifiInfoToDeviceTask = null

        taskList.forEach { it.cancelRequest() }
        taskList.clear()

        cancelWaitAddDeviceTimeout()
        cancelCheckWifiTimer()
        cancelWaitDeviceP2P()

        HMViewerSdk.getInstance().unregisterDeviceP2PStatusListener(deviceP2PStatusListener)
        NativeInternal.getInstance().removeBindDeviceListener(bindDeviceCallback)
        HMViewerSdk.getInstance().setNetwrokType(NetWorkTypeEnum.WIFI.intValue())
        isRelease = true
    }

}
