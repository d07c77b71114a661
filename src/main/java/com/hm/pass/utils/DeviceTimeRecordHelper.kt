/*
 * Loads one device's timed-recording policies for a single record type, sorts them into a
 * whole-week policy and a list of custom policies, and derives the all-day, all-closed and
 * can-append flags from them. initData reads from the SDK synchronously and has to run before the
 * flags, diyPolicyList or getEmptyPolicy mean anything; deleteDiyPolicy runs it again after a
 * successful delete. Each write launches a coroutine on Dispatchers.IO that runs a single-value
 * flow, maps any exception to a result in catch, takes the first Boolean and hands it to a
 * callback object on the main thread. The internal suspend helpers wrap SDK callbacks with
 * suspendCancellableCoroutine. Every SDK task they start and every IO job is recorded so that
 * release() can cancel outstanding work.
 */
package com.hm.pass.utils

import com.evlevio.smarthome.viewer.api.ITask
import com.evlevio.smarthome.viewer.api.policy.ITimeRecordPolicy
import com.evlevio.smarthome.viewer.api.policy.PolicyFactory
import com.evlevio.smarthome.viewer.bean.config.InnerIoTBean
import com.evlevio.smarthome.viewer.bean.config.TimePolicyBean
import com.evlevio.smarthome.viewer.bean.prop.RecordProp
import com.evlevio.smarthome.viewer.callback.IResultCallback
import com.evlevio.smarthome.viewer.constant.AIIoTTypeEnum
import com.evlevio.smarthome.viewer.constant.DefaultPolicyIDEnum
import com.evlevio.smarthome.viewer.constant.RecordTypeTimeEnum
import com.google.gson.Gson
import com.hm.HmSdk
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flow
import kotlin.jvm.internal.Ref
import java.util.Collections

class DeviceTimeRecordHelper(
    internal val deviceId: String,
    private val recordTypeTimeEnum: RecordTypeTimeEnum,
    private val maxPolicyCount: Int = 4
) {

    // >? 过滤该录制类型支持的策略类型
    private val filterPolicyIdList =
        when (recordTypeTimeEnum) {
            // The order of this list matters, because getEmptyPolicy hands out the first id in it
            // that no custom policy is using.
            RecordTypeTimeEnum.CLOUD_RECORD_TIME_POLICY -> {
                DeviceTimingRecordHelperKt.cloudRecordPolicyIdList
            }
            RecordTypeTimeEnum.LOCAL_RECORD_TIME_POLICY -> {
                DeviceTimingRecordHelperKt.cardRecordPolicyIdList
            }
            else -> {
                DeviceTimingRecordHelperKt.getAllRecordPolicyIdList()
            }
        }

    // >? 全天录制策略
    internal var cloudWholeRecordPolicy: TimePolicyBean? = null

    // >? 自定义多段时间录制策略
    val diyPolicyList = mutableListOf<TimePolicyBean>()

    // >? 是否还能添加自定义录制策略
    var canAppendDiyPolicy = false

    // >? 是否全天录制
    var isAllDay = false

    // >? 是否所有录制策略都关闭
    var isCloseAllPolicy = false

    // >? 本地录制码流
    var localRecordStreamId = 0

    /**
     * This list is synchronized, and release() also holds its lock, so cancelling and clearing
     * happen as one step against add calls made from coroutines. A null task from the SDK is kept
     * as is and skipped on cancel.
     */
    private val requestTaskList = Collections.synchronizedList(mutableListOf<ITask?>())
    /**
     * This list holds the IO jobs started by the write methods. Main-thread launches inside them
     * are child jobs, so cancelling a recorded job also cancels its pending callback.
     */
    private val requestJobList = mutableListOf<Job>()

    // ================================ public methods ===============================================================
    // >? 初始化策略信息
    fun initData() {
        // Clearing first keeps repeated calls from adding the same policies to diyPolicyList
        // twice.
        resetData()
        // >> 分类录制时间策略
        val timeAlarmPolicyList =
            HmSdk.getSdkInstance().newPolicyInstance().getTimeAlarmPolicyList(deviceId)
        timeAlarmPolicyList.forEach {
            // The whole-week id is tested before the filter. A policy with that id never becomes a
            // custom policy, even if its id is also in filterPolicyIdList.
            if (DefaultPolicyIDEnum.CLOUD_WHOLE_WEEK.intValue() == it.policyId) {// >>> 云端全天录制
                cloudWholeRecordPolicy = it
            } else if (filterPolicyIdList.contains(it.policyId)) {// >>> 自定义多段录制时间策略
                diyPolicyList.add(it)
            }
        }

        if (recordTypeTimeEnum == RecordTypeTimeEnum.CLOUD_RECORD_TIME_POLICY) {
            // All-day holds only when the whole-week policy exists and is open and no custom
            // policy is open. For example, whole-week open with one of three custom policies open
            // gives isAllDay false.
            var allDay = cloudWholeRecordPolicy != null && cloudWholeRecordPolicy?.isOpenFlag == true
            var closeAll = true
            for (bean in diyPolicyList) {
                if (bean.isOpenFlag) {
                    allDay = false
                    closeAll = false
                    break
                }
            }
            isAllDay = allDay
            isCloseAllPolicy = closeAll
        }

        // Record types other than cloud and local skip both branches, so isAllDay and
        // isCloseAllPolicy keep the false values set by resetData.
        if (recordTypeTimeEnum == RecordTypeTimeEnum.LOCAL_RECORD_TIME_POLICY) {
            var allDay = false
            var closeAll = true
            // The local record state comes from the device's RECORD IoT entry and its JSON
            // properties rather than from a policy. If either is missing, allDay stays false and
            // closeAll stays true unless a custom policy is open.
            val recordIot = getRecordIot()
            val innerIoT = recordIot.first
            val recordProp = recordIot.second
            if (innerIoT != null && recordProp != null) {
                allDay = innerIoT.openFlag && recordProp.RecordFull == "1"
                closeAll = innerIoT.openFlag && recordProp.RecordFull == "0"
                // localRecordStreamId is only updated when both IoT parts were found; otherwise it
                // keeps its previous value.
                localRecordStreamId = recordProp.StreamID.toInt()
            }

            for (bean in diyPolicyList) {
                if (bean.isOpenFlag) {
                    allDay = false
                    closeAll = false
                    break
                }
            }

            isAllDay = allDay
            isCloseAllPolicy = closeAll
        }

        // For example, with the default maxPolicyCount of 4, three custom policies give true and
        // four give false.
        canAppendDiyPolicy = diyPolicyList.size < maxPolicyCount
    }

    // >? 重置数据
    private fun resetData() {
        // localRecordStreamId is not reset here; initData overwrites it only when it finds record
        // properties.
        diyPolicyList.clear()
        cloudWholeRecordPolicy = null
        isAllDay = false
        isCloseAllPolicy = false
        canAppendDiyPolicy = false
    }

    // >? 获取一个空闲的策略
    fun getEmptyPolicy(): TimePolicyBean {
        // The result is built on a copy, so filterPolicyIdList is left untouched. Kotlin resolves
        // remove with an Int on MutableList<Int> to element removal, not index removal. For
        // example, filter ids [a, b, c] with custom policies using a and c leave [b], so b is
        // chosen.
        val usableRecordId = mutableListOf<Int>().apply { addAll(filterPolicyIdList) }
        diyPolicyList.forEach {
            usableRecordId.remove(it.policyId)
        }
        // When every filtered id is already taken, the list is empty and this index throws
        // IndexOutOfBoundsException.
        val policyId = usableRecordId[0]// >>> 第一个未被占用的策略ID
        val builder = ITimeRecordPolicy.Builder().policyId(policyId)

        val timePolicyBean = PolicyFactory.getInstance()
            .createTimeRecordPolicy(deviceId, recordTypeTimeEnum, builder)
            .timePolicyBean
        // The new policy starts open, with startTime 0 and endTime 86399 (24*60*60 - 1) and
        // weekFlag 127 (binary 1111111). It is only built locally; nothing is sent to the device
        // until addDiyPolicy is called.
        timePolicyBean.apply {
            this.isOpenFlag = true
            this.startTime = 0
            this.endTime = 86399
            this.weekFlag = 127
        }
        return timePolicyBean
    }

    // >? 添加自定义录制策略
    fun addDiyPolicy(timePolicy: TimePolicyBean, policyCallback: IResultCallback) {
        // For a record type other than cloud or local nothing is started, and policyCallback is
        // never called.
        if (recordTypeTimeEnum == RecordTypeTimeEnum.CLOUD_RECORD_TIME_POLICY) {
            addCloudDiyPolicy(timePolicy, policyCallback)
        } else if (recordTypeTimeEnum == RecordTypeTimeEnum.LOCAL_RECORD_TIME_POLICY) {
            addLocalDiyPolicy(timePolicy, policyCallback)
        }
    }

    // >? 删除自定义策略
    fun deleteDiyPolicy(policyId: Int, policyCallback: IResultCallback) {
        // This path uses a plain SDK callback instead of a coroutine; deleteTimerPolicy below is
        // the suspend form of the same request.
        HmSdk.getSdkInstance().newPolicyInstance().deleteTimerPolicy(
            deviceId,
            policyId,
            object : IResultCallback {
                override fun onSuccess() {
                    // The lists and flags are reloaded before the caller is notified, so the
                    // caller reads fresh state in onSuccess.
                    initData()
                    policyCallback.onSuccess()
                }

                override fun onError(errorCode: Int) {
                    policyCallback.onError(errorCode)
                }
            }
        ).apply {
            // The task is stored so release() can cancel the request while it is still pending.
            requestTaskList.add(this)
        }
    }

    // >? 开始全天录制
    fun changeToAllDayPolicy(policyCallback: IResultCallback) {
        // The cloud path passes isFromCard false, which separates it from the calls that the local
        // paths make with true.
        if (recordTypeTimeEnum == RecordTypeTimeEnum.CLOUD_RECORD_TIME_POLICY) {
            saveCloudTimePolicy(policyCallback, false)

        } else if (recordTypeTimeEnum == RecordTypeTimeEnum.LOCAL_RECORD_TIME_POLICY) {
            saveLocalTimePolicy(policyCallback)
        }
    }

    // >? 关闭所有录制策略
    fun closeAllPolicy(policyCallback: IResultCallback) {
        if (recordTypeTimeEnum == RecordTypeTimeEnum.CLOUD_RECORD_TIME_POLICY) {
            closeCloudTimePolicy(policyCallback)

        } else if (recordTypeTimeEnum == RecordTypeTimeEnum.LOCAL_RECORD_TIME_POLICY) {
            // Both flags are set before the request runs and are not reverted here if it fails.
            isCloseAllPolicy = true
            isAllDay = false
            closeLocalTimePolicy(policyCallback)
        }
    }

    // >? 开启所有自定义录制策略
    fun openAllDiyPolicy(policyCallback: IResultCallback) {
        if (recordTypeTimeEnum == RecordTypeTimeEnum.CLOUD_RECORD_TIME_POLICY) {
            openCloudDiyPolicy(policyCallback)
        } else if (recordTypeTimeEnum == RecordTypeTimeEnum.LOCAL_RECORD_TIME_POLICY) {
            openLocalDiyPolicy(policyCallback)
        }
    }

    // >? 修改录制码流
    fun changeLocalStreamId(streamId: Int, policyCallback: IResultCallback) {
        // A new scope is created per call and is not tied to any lifecycle; only the job recorded
        // in requestJobList lets release() stop it.
        CoroutineScope(Dispatchers.IO).launch {
            // The flow body has to emit, or catch has to emit, because first() throws
            // NoSuchElementException on a flow that completes empty.
            flow {
                emitLocalStreamId(this@DeviceTimeRecordHelper, streamId)
            }
                .catch { emitLocalStreamIdError(it) }
                .first()
                .let {
                    // The Boolean is boxed into a Ref.BooleanRef because the callback object takes
                    // that type.
                    val result = Ref.BooleanRef().apply { element = it }
                    // This launch runs in the IO coroutine's scope, so it becomes a child job and
                    // is cancelled along with the recorded parent.
                    launch(Dispatchers.Main) {
                        ChangeLocalStreamIdCallback(result, this@DeviceTimeRecordHelper, policyCallback)(this)
                    }
                }
        }.apply {
            requestJobList.add(this)
        }
    }

    /**
     * 释放资源，取消所有未完成的请求
     */
    fun release() {
        // SDK tasks are cancelled before the coroutine jobs; the cached lists and flags are left
        // as they are.
        synchronized(requestTaskList) {
            requestTaskList.forEach {
                it?.cancelRequest()
            }
            requestTaskList.clear()
        }
        requestJobList.forEach {
            it.cancel()
        }
        requestJobList.clear()
    }

    // ================================ private methods ===============================================================
    // >? 云端添加自定义录制策略
    private fun addCloudDiyPolicy(timePolicy: TimePolicyBean, policyCallback: IResultCallback) {
        // This follows the same IO flow, catch, first and main-thread callback pattern as
        // changeLocalStreamId, with add-specific steps and error handling.
        CoroutineScope(Dispatchers.IO).launch {
            flow {
                AddCloudDiyPolicyFlow(this@DeviceTimeRecordHelper, timePolicy)(this)
            }
                .catch { AddCloudDiyPolicyErrorHandler()(this, it) }
                .first()
                .let {
                    val result = Ref.BooleanRef().apply { element = it }
                    launch(Dispatchers.Main) {
                        AddCloudDiyPolicyCallback(result, this@DeviceTimeRecordHelper, policyCallback)(this)
                    }
                }
        }.apply {
            requestJobList.add(this)
        }
    }

    // >? 本地添加自定义录制策略
    private fun addLocalDiyPolicy(timePolicy: TimePolicyBean, policyCallback: IResultCallback) {
        CoroutineScope(Dispatchers.IO).launch {
            flow {
                AddLocalDiyPolicyFlow(this@DeviceTimeRecordHelper, timePolicy)(this)
            }
                .catch { AddLocalDiyPolicyErrorHandler()(this, it) }
                .first()
                .let {
                    val result = Ref.BooleanRef().apply { element = it }
                    launch(Dispatchers.Main) {
                        AddLocalDiyPolicyCallback(result, this@DeviceTimeRecordHelper, policyCallback)(this)
                    }
                }
        }.apply {
            requestJobList.add(this)
        }
    }

    // >? 关闭所有已开启的自定义录制策略
    internal suspend fun closeAllDiyPolicy(): Boolean {
        // Requests go out one at a time, each awaited before the next. A failed request throws
        // (SetTimerPolicyCallback), which ends the loop; the flow's catch turns it into false.
        // Otherwise the result is true, which includes the case where none were open.
        var otherResult = true
        var allOpenDiyPolicyCnt = 0
        var closeDiyPolicyCnt = 0
        // Each flag is cleared before its request so the body sends the closed state. On a thrown
        // failure the flag is restored, so the cached list still matches the device.
        diyPolicyList.forEachIndexed { _, timeUtil ->
            if (timeUtil.isOpenFlag) {
                allOpenDiyPolicyCnt++
                timeUtil.isOpenFlag = false
                val setTimerPolicy = try {
                    setTimerPolicy(timeUtil)
                } catch (e: Throwable) {
                    timeUtil.isOpenFlag = true
                    throw e
                }
                if (setTimerPolicy) {
                    closeDiyPolicyCnt++
                }
            }
        }
        // For example, three open policies with two requests returning true give false; the two
        // successful closes stay applied.
        if (allOpenDiyPolicyCnt != closeDiyPolicyCnt) otherResult = false
        return otherResult
    }

    // >? 开启所有未开启的自定义录制策略
    internal suspend fun openAllDiyPolicy(): Boolean {
        // Same as closeAllDiyPolicy: a failed request throws, and the result is true when there
        // was nothing to open.
        var otherResult = true
        var noOpenDiyPolicyCnt = 0
        var openDiyPolicyCnt = 0
        // Flags are set true before each request and are not restored when setTimerPolicy throws
        // or returns false.
        diyPolicyList.forEachIndexed { _, timeUtil ->
            if (!timeUtil.isOpenFlag) {
                noOpenDiyPolicyCnt++
                timeUtil.isOpenFlag = true
                val setTimerPolicy = setTimerPolicy(timeUtil)
                if (setTimerPolicy) {
                    openDiyPolicyCnt++
                }
            }
        }
        // For example, two closed policies with both requests returning true give true.
        if (noOpenDiyPolicyCnt != openDiyPolicyCnt) otherResult = false
        return otherResult
    }

    // >? 获取IOT录制IOT属性
    internal fun getRecordIot(): Pair<InnerIoTBean?, RecordProp?> {
        // This call is synchronous and runs on whichever thread calls getRecordIot, which includes
        // initData.
        val innerIotList = HmSdk.getSdkInstance().newIoTInstance().getInnerIotList(deviceId)
        var innerIoTBean: InnerIoTBean? = null
        var recordProp: RecordProp? = null
        // If several entries have the RECORD type, the last one wins for both halves of the pair.
        innerIotList.forEach {
            if (it.iotType == AIIoTTypeEnum.RECORD.intValue()) {
                innerIoTBean = it
                // Gson throws JsonSyntaxException on malformed JSON, and that propagates to the
                // caller.
                recordProp = Gson().fromJson(it.buss, RecordProp::class.java)
            }
        }
        // Either half can be null when no RECORD entry exists.
        return Pair(innerIoTBean, recordProp)
    }

    // >? 关闭云录制时间策略
    private fun closeCloudTimePolicy(policyCallback: IResultCallback) {
        // This uses the same flow pattern as the other write methods, but the main-thread step
        // calls a function directly instead of a callback object.
        CoroutineScope(Dispatchers.IO).launch {
            flow {
                emitCloseCloudTimePolicy(this@DeviceTimeRecordHelper)
            }
                .catch { emitCloseCloudTimePolicyError(it) }
                .first()
                .let {
                    val result = Ref.BooleanRef().apply { element = it }
                    launch(Dispatchers.Main) {
                        closeCloudTimePolicyCallback(result, this@DeviceTimeRecordHelper, policyCallback)
                    }
                }
        }.apply {
            requestJobList.add(this)
        }
    }

    // >? 关闭本地录制时间策略
    private fun closeLocalTimePolicy(policyCallback: IResultCallback) {
        // The cloud save is launched as a separate job and is not awaited, so it runs alongside
        // the local close with no ordering between them. It has no callback, so only the local
        // result reaches policyCallback.
        saveCloudTimePolicy(null, true)
        CoroutineScope(Dispatchers.IO).launch {
            flow {
                emitCloseLocalTimePolicy(this@DeviceTimeRecordHelper)
            }
                .catch { emitCloseLocalTimePolicyError(it) }
                .first()
                .let {
                    val result = Ref.BooleanRef().apply { element = it }
                    launch(Dispatchers.Main) {
                        closeLocalTimePolicyCallback(result, this@DeviceTimeRecordHelper, policyCallback)
                    }
                }
        }.apply {
            requestJobList.add(this)
        }
    }

    // >? 保存一段云全天录制时间策略
    private fun saveCloudTimePolicy(policyCallback: IResultCallback?, isFromCard: Boolean = false) {
        // policyCallback may be null, as in the calls from the local paths; isFromCard is passed
        // through to the result handler.
        CoroutineScope(Dispatchers.IO).launch {
            flow {
                saveCloudWholePolicy(this)
            }
                .catch { emitCloudPolicyFailure(it) }
                .first()
                .let {
                    val result = Ref.BooleanRef().apply { element = it }
                    launch(Dispatchers.Main) {
                        notifySaveCloudTimePolicyResult(result, isFromCard, policyCallback)
                    }
                }
        }.apply {
            requestJobList.add(this)
        }
    }

    // >? 保存一段本地全天录制时间策略
    private fun saveLocalTimePolicy(policyCallback: IResultCallback) {
        // As in closeLocalTimePolicy, a cloud whole-week save runs concurrently first, and only
        // the local result is reported to the caller.
        saveCloudTimePolicy(null, true)
        CoroutineScope(Dispatchers.IO).launch {
            flow {
                saveLocalPolicyFlow(this)
            }
                .catch { emitLocalPolicyFailure(it) }
                .first()
                .let {
                    val result = Ref.BooleanRef().apply { element = it }
                    launch(Dispatchers.Main) {
                        notifyLocalPolicyResult(result, policyCallback)
                    }
                }
        }.apply {
            requestJobList.add(this)
        }
    }

    // >? 开启云端多段录制
    private fun openCloudDiyPolicy(policyCallback: IResultCallback) {
        // The result reaches the caller only after openCloudDiyPolicyResult has emitted, or after
        // its error handler has emitted through catch.
        CoroutineScope(Dispatchers.IO).launch {
            flow {
                openCloudDiyPolicyResult(this)
            }
                .catch { openCloudDiyPolicyError(this, it) }
                .first()
                .let {
                    val result = Ref.BooleanRef().apply { element = it }
                    launch(Dispatchers.Main) {
                        notifyOpenCloudDiyResult(result, policyCallback)
                    }
                }
        }.apply {
            requestJobList.add(this)
        }
    }

    // >? 开启本地多段录制
    private fun openLocalDiyPolicy(policyCallback: IResultCallback) {
        // A concurrent cloud save without a callback is started here too, before the local custom
        // policies are opened.
        saveCloudTimePolicy(null, true)
        CoroutineScope(Dispatchers.IO).launch {
            flow {
                openLocalDiyPolicyResult(this)
            }
                .catch { openLocalDiyPolicyError(this, it) }
                .first()
                .let {
                    val result = Ref.BooleanRef().apply { element = it }
                    launch(Dispatchers.Main) {
                        notifyOpenLocalDiyResult(result, policyCallback)
                    }
                }
        }.apply {
            requestJobList.add(this)
        }
    }

    // >? 设置录制属性
    internal suspend fun setRecordProp(recordProp: RecordProp): Boolean = suspendCancellableCoroutine { continuation ->
        // Cancelling the coroutine does not cancel the SDK task; only release() does that, through
        // requestTaskList.
        val task = HmSdk.getSdkInstance().newDeviceOperationInstance().setRecordProp(
            deviceId,
            recordProp,
            SetRecordPropCallback(continuation)
        )
        // The task is stored after the request starts, so release() can cancel it even though
        // coroutine cancellation does not.
        requestTaskList.add(task)
    }

    // >? 删除定时录制策略
    private suspend fun deleteTimerPolicy(policyId: Int): Boolean = suspendCancellableCoroutine { continuation ->
        val task = HmSdk.getSdkInstance().newPolicyInstance().deleteTimerPolicy(
            deviceId,
            policyId,
            DeviceTimeRecordHelperDeleteTimerCallback(continuation)
        )
        // The continuation is resumed only by DeviceTimeRecordHelperDeleteTimerCallback, so the
        // caller stays suspended until the SDK answers or release() cancels the task.
        requestTaskList.add(task)
    }

    // >? 设置录制时间策略
    internal suspend fun setTimerPolicy(timePolicyBean: TimePolicyBean): Boolean = suspendCancellableCoroutine { continuation ->
        val task = HmSdk.getSdkInstance().newPolicyInstance().setTimerPolicy(
            deviceId,
            timePolicyBean,
            SetTimerPolicyCallback(continuation)
        )
        // The suspend helpers closeAllDiyPolicy and openAllDiyPolicy await this call once per
        // policy, so their requests reach the SDK one after another rather than in parallel.
        requestTaskList.add(task)
    }

}
