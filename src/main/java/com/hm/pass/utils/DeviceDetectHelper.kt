/*
 * Reads a camera's built-in motion IoT data and its alarm policy into flat, editable settings, and
 * writes those settings back to the policy and the device. initDetect must run first: it resets
 * state, parses the motion IoT prop and buss JSON into support flags and region points, then
 * copies switches, output parameters, alarm time and sensitivity from the alarm policy. Callers
 * then edit fields or call updateAlarmTimeDuration and updateSoundAlarm, and saveAlarmParam writes
 * open flags, time, buzzer, prop, lamp and record values into the same policy object before
 * sending it. The top-level functions normalise and format alarm windows given in seconds of the
 * day with a seven-bit weekday mask.
 */
package com.hm.pass.utils

import com.evlevio.smarthome.viewer.bean.config.TimePolicyBean
import com.hm.bean.AlarmTimeDuration
import com.evlevio.smarthome.viewer.api.policy.GetDetectAlarmPolicyBean
import com.evlevio.smarthome.viewer.api.policy.PolicyFactory
import com.evlevio.smarthome.viewer.bean.config.AlarmPolicyBean
import com.evlevio.smarthome.viewer.bean.config.InnerIoTBean
import com.evlevio.smarthome.viewer.bean.config.PolicyEventBean
import com.evlevio.smarthome.viewer.bean.output.BuzzerOutputParam
import com.evlevio.smarthome.viewer.bean.output.LampOutputParam
import com.evlevio.smarthome.viewer.bean.output.RecordOutputParam
import com.evlevio.smarthome.viewer.bean.prop.AlarmMotionProp
import com.evlevio.smarthome.viewer.bean.prop.MotionProp
import com.evlevio.smarthome.viewer.callback.IResultCallback
import com.evlevio.smarthome.viewer.constant.AIIoTTypeEnum
import com.evlevio.smarthome.viewer.constant.Sensitivity
import com.evlevio.smarthome.viewer.util.JsonSerializer
import com.google.gson.Gson
import com.hm.HmSdk
import com.hm.pass.bean.InnerIotMotionProp
import com.hm.pass.bean.MotionBuss
import com.hm.pass.bean.MotionDetectArea
import com.hm.pass.bean.MotionDetectPoint
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Normalises a stored time policy: endTime 0 becomes 86399 (23:59:59), and a weekFlag of 0 or
 * above 127 becomes 127, all seven day bits; e.g. weekFlag 200 yields 127 while 5 is kept.
 */
fun getAlarmTimeDuration(timePolicy: TimePolicyBean): AlarmTimeDuration {
    val startTime = timePolicy.startTime
    val endTime = if (timePolicy.endTime == 0) 86399 else timePolicy.endTime
    val weekFlag = if (timePolicy.weekFlag > 127 || timePolicy.weekFlag == 0) 127 else timePolicy.weekFlag
    return AlarmTimeDuration(startTime, endTime, weekFlag)
}

/**
 * Times are seconds of the day and seconds are dropped; e.g. start 3723 gives h1 1 and m1 62 - 60
 * = 2, "01:02", and end 86400 is pulled back to 86399, giving 1439 % 60 = 59 and "23:59".
 */
fun getFormattedAlarmPeriod(alarmTimeDuration: AlarmTimeDuration):String {
    val startTime = alarmTimeDuration.startTime
    val tempEndTime = alarmTimeDuration.endTime
    val h1 = startTime / 60 / 60
    val m1 = startTime / 60 - h1 * 60
    val endTime = if (86400 == tempEndTime) tempEndTime - 1 else tempEndTime
    val h2 = endTime / 60 / 60
    val m2 = endTime / 60 % 60
    return String.format("%02d:%02d", h1, m1) + " - " + String.format("%02d:%02d", h2, m2)
}

/**
 * Same end-time rule as getFormattedAlarmPeriod, so 86400 and 86399 both print "23:59".
 */
fun getFormattedEndTime(alarmTimeDuration: AlarmTimeDuration):String {
    val tempEndTime = alarmTimeDuration.endTime
    val endTime = if (86400 == tempEndTime) tempEndTime - 1 else tempEndTime
    val h2 = endTime / 60 / 60
    val m2 = endTime / 60 % 60
    return String.format("%02d:%02d", h2, m2)
}

/**
 * Formats startTime as HH:mm, e.g. 30600 gives 8 hours and 510 - 480 = 30 minutes, "08:30".
 */
fun getFormattedStartTime(alarmTimeDuration: AlarmTimeDuration):String {
    val startTime = alarmTimeDuration.startTime
    val h1 = startTime / 60 / 60
    val m1 = startTime / 60 - h1 * 60
    return String.format("%02d:%02d", h1, m1)
}

/**
 * Turns the seven-bit weekFlag into day numbers 1 to 7, bit 0x1 giving 1 and bit 0x40 giving 7;
 * e.g. 0b0000101 (5) yields [1, 3].
 */
fun getWeekArray(alarmTimeDuration: AlarmTimeDuration): Array<Int> {
    val weekFlag = alarmTimeDuration.weekFlag
    val startTime = alarmTimeDuration.startTime
    val endTime = alarmTimeDuration.endTime
    val list = ArrayList<Int>()
    // For 0 or 127 both branches return all seven days, so startTime and endTime do not affect the
    // result.
    if (weekFlag == 0 || weekFlag == 0b1111111) {
        return if (startTime == 0 && endTime == 86399
            || startTime == 0 && endTime == 86340) {
            return arrayOf(1, 2, 3, 4, 5, 6, 7)
        } else {
            arrayOf(1, 2, 3, 4, 5, 6, 7)
        }
    } else {
        if (weekFlag and 0x1 > 0) {
            list.add(1)
        }
        if (weekFlag and 0x2 > 0) {
            list.add(2)
        }
        if (weekFlag and 0x4 > 0) {
            list.add(3)
        }
        if (weekFlag and 0x8 > 0) {
            list.add(4)
        }
        if (weekFlag and 0x10 > 0) {
            list.add(5)
        }
        if (weekFlag and 0x20 > 0) {
            list.add(6)
        }
        if (weekFlag and 0x40 > 0) {
            list.add(7)
        }
        // Bits above 0x40 are ignored, so a flag such as 128 sets no day and falls back to the
        // full week, while 129 gives [1].
        if (list.isEmpty()) {
            list.addAll(arrayOf(1, 2, 3, 4, 5, 6, 7))
        }
        return list.toTypedArray()
    }
}

/**
 * Holds the detection settings of one deviceId; the support flags with private setters are set
 * only by initDetect, while switches and time fields may be edited by callers before
 * saveAlarmParam.
 */
class DeviceDetectHelper constructor(private val deviceId: String){

    private val  tag = "DeviceDetectHelper"

    var detectSwitch : Boolean = false//IPC总开关
    var supportMotionDetect = false//是否支持移动侦测
        private set
    var motionDetectSwitch : Boolean = false//移动侦测开关
    var supportMotionTrace = false//是否AI移动跟踪
        private set
    var motionTraceSwitch : Boolean = false//移动跟踪开关
    var supportHumanDetect = false//是否支持人形侦测
        private set
    var humanDetectSwitch : Boolean = false//人形侦测开关
    var supportHumanTrace = false//是否支持人形跟踪
        private set
    var humanTraceSwitch : Boolean = false//人形跟踪开关

    /**
     * Setting the AI trace switch overwrites both motionTraceSwitch and humanTraceSwitch with the
     * same value.
     */
    var aiTraceSwitch : Boolean = false//AI跟踪开关
    set(value) {
        field = value
        motionTraceSwitch = value
        humanTraceSwitch = value
    }

    var supportAITrance : Boolean = false // 是否支持AI跟踪，根据supportMotionTrace与supportHumanTrace推导
        private set

    var motionSensitivity: Sensitivity = Sensitivity.UNKNOWN//移动侦测灵敏度

    var buzzerSwitch : Boolean = false//开启警笛开关

    var buzzerSoundName : String = ""//警报内容

    var buzzerLoopCnt : Int = 1

    var supportBuzzer : Boolean = false//是否支持警笛

    var whiteLampAlarmSwitch : Boolean = false//开启灯光开关

    var recordDuration : Int = 30 // 30秒

    var isAllDay : Boolean = false// 是否全天选项

    var startTime : Int = 0 // 开始时间点

    var endTime : Int = 24 * 60 * 60 - 1 // 23:59:59

    var weekFlag: Int = 0b1111111//周期：10进制转换为2进制

    /**
     * Kept exactly as passed to updateAlarmTimeDuration, while startTime, endTime and weekFlag
     * hold the normalised values that saveAlarmParam writes.
     */
    var alarmTimeDuration = AlarmTimeDuration()

    /**
     * Region of the first detect area in the motion IoT buss; sent back by
     * setMotionDetectAreaList.
     */
    var detectRegionPoints: List<MotionDetectPoint> = ArrayList()//动检区域点位


    var supportDetectArea : Boolean = false//是否支持选动检区域

    private var motionInnerIot : InnerIoTBean? = null // 移动侦测IOT
    private var innerIotMotionProp : InnerIotMotionProp? = null // 内置IOT移动侦测设备属性
    private var innerIotMotionBuss : MotionBuss? = null // 内置IOT移动侦测运营数据
    /**
     * Policy loaded by initDetect and changed in place by saveAlarmParam; null until initDetect
     * runs.
     */
    private var alarmPolicyBean: AlarmPolicyBean? = null


    fun initDetect(){
        // Resets flags first so support and switch values from an earlier load do not survive when
        // the new data lacks them.
        clearData()

        var list = HmSdk.getSdkInstance().newIoTInstance().getInnerIotList(deviceId)
        // If several MOTION entries exist the last one wins; any BUZZER entry marks the buzzer as
        // supported.
        for(bean in list){
            if(bean.ioTType == AIIoTTypeEnum.MOTION){
                motionInnerIot = bean
            }
            if(bean.ioTType == AIIoTTypeEnum.BUZZER){
                supportBuzzer = true
            }

        }

        motionInnerIot?.let {

            val prop: String? = it.prop
            try {
                // A null prop throws from !! and, like malformed JSON, is swallowed by the catch,
                // leaving innerIotMotionProp null and every motion-related support flag false.
                if (prop!!.isNotEmpty()) {
                    innerIotMotionProp = Gson().fromJson(prop, InnerIotMotionProp::class.java)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
            innerIotMotionProp?.let {
                supportMotionDetect = it.supportMotion()
                supportMotionTrace = it.supportMotionTrace()
                supportHumanDetect = it.supportHuman()
                supportHumanTrace = it.supportHumanTrace()
                supportDetectArea = it.supportDetectArea()

                // AI trace counts as supported when either motion or human trace is.
                supportAITrance = supportMotionTrace || supportHumanTrace
            }

            val buss : String? = it.buss
            try {
                // Same handling as prop: a null or unparsable buss keeps whatever
                // innerIotMotionBuss held before.
                if (buss!!.isNotEmpty()) {
                    innerIotMotionBuss = Gson().fromJson<MotionBuss>(buss, MotionBuss::class.java)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }

            innerIotMotionBuss?.let {

                var bussLit : List<MotionDetectArea> = it.DetectAreaList
                if(bussLit.isNotEmpty()){
                    detectRegionPoints = bussLit[0].RegionPoints
                }
            }

        }

        // The policy decides the master switch; without a policy it stays false and no event data
        // is read.
        var  alarmPolicyBean: AlarmPolicyBean? = GetDetectAlarmPolicyBean.getAlarmPolicy(deviceId)
        this.alarmPolicyBean = alarmPolicyBean
        detectSwitch = alarmPolicyBean?.isOpenFlag  ?: false  // 总开关是否打开


        //获取AlarmPolicyBean的EventBeanList,分别初始化开关
        alarmPolicyBean?.policyEventList?.let {

            for(bean in it){

                // Only the motion event (100000) supplies output parameters and the alarm time;
                // the human event (100001) supplies just its open flag.
                if(bean.eventId == 100000){
                    motionDetectSwitch = bean.isOpenFlag

                    refreshMotionPolicyInIotState(bean)
                    initAlarmTime(bean)

                }else if(bean.eventId == 100001){
                    humanDetectSwitch = bean.isOpenFlag
                }
            }

        }

        //获取AlarmPolicyBean的prop，读取移动灵敏度及跟踪开关
        var bean : MotionProp? = JsonSerializer.deSerialize<MotionProp>(alarmPolicyBean?.prop, MotionProp::class.java)

        // Sensitivity stays UNKNOWN and the trace switches stay false unless the policy prop
        // deserializes with the matching section.
        if(bean != null && bean!!.getMotion() != null){
            motionSensitivity = Sensitivity.valueOfInt(bean!!.getMotion().sensitive)
            motionTraceSwitch = bean!!.getMotion().trace
        }

        if(bean != null && bean!!.getHuman() != null){
            humanTraceSwitch = bean!!.getHuman().trace
        }

        // Goes through the aiTraceSwitch setter, so both trace switches end up equal to their OR;
        // e.g. motion true and human false leaves both true.
        aiTraceSwitch =  motionTraceSwitch || humanTraceSwitch

    }

    /**
     * Copies the motion event's window into the fields with the same normalisation as
     * getAlarmTimeDuration; e.g. start 0, end 0, weekFlag 0 becomes 0, 86399, 127 and sets
     * isAllDay.
     */
    private fun initAlarmTime(bean: PolicyEventBean){

        startTime = bean.startTime
        endTime = bean.endTime

        if(endTime == 0){
            endTime = 24 * 60 * 60 - 1
        }

        val the: Int = bean.weekFlag //周期：10进制转换为2进制
        weekFlag = the


        if (weekFlag > 127 || weekFlag == 0) { //1111111
            //超过7位有效位或为0，数据异常，默认重置为全周
            weekFlag = 0b1111111
        }

        isAllDay = weekFlag == 0b1111111 && startTime == 0 && endTime == 24 * 60 * 60 - 1

        alarmTimeDuration = AlarmTimeDuration(startTime, endTime, weekFlag)

    }


    /**
     * Leaves detectRegionPoints, innerIotMotionBuss and alarmPolicyBean as they are; initDetect
     * reassigns alarmPolicyBean itself.
     */
    private fun clearData(){
        motionInnerIot = null // 移动侦测IOT
        innerIotMotionProp = null // 内置IOT移动侦测设备属性
        detectSwitch   = false//IPC总开关
        supportMotionDetect = false//是否支持移动侦测
        motionDetectSwitch    = false//移动侦测开关
        supportMotionTrace = false//是否AI移动跟踪
        motionTraceSwitch    = false//移动跟踪开关
        supportHumanDetect = false//是否AI人形侦测
        humanDetectSwitch    = false//人形侦测开关
        supportHumanTrace = false//是否AI人形跟踪
        humanTraceSwitch    = false//人形跟踪开关
        aiTraceSwitch = false // AI跟踪开关
        motionSensitivity= Sensitivity. UNKNOWN//移动侦测灵敏度
        buzzerSwitch = false//开启警笛开关
        buzzerSoundName   = ""//警报内容
        buzzerLoopCnt   = 1
        supportBuzzer = false //是否支持警笛
        whiteLampAlarmSwitch = false//开启灯光开关
        recordDuration = 30
        isAllDay = false
        startTime = 0
        endTime = 24 * 60 * 60 - 1 // 23:59:59
        weekFlag= 0b1111111//周期：10进制转换为2进制
        alarmTimeDuration = AlarmTimeDuration()
        supportDetectArea = false
    }

    /**
     * Reads the buzzer, lamp and record output parameters of the motion event into fields; outputs
     * of other IoT types, or whose param does not deserialize, leave the values set by clearData.
     */
    private fun refreshMotionPolicyInIotState(bean: PolicyEventBean) {

        for(obj  in  bean.getOutputList()){
            //判断内置IOT类型
            val ioTType = obj.ioTType
            if (ioTType == AIIoTTypeEnum.BUZZER.intValue()) {
                val policyEntity = JsonSerializer.deSerialize<BuzzerOutputParam>(
                    obj.getParam(),
                    BuzzerOutputParam::class.java
                )
                if (policyEntity != null) {
                    buzzerSwitch = policyEntity.ctrlType
                    buzzerSoundName = policyEntity.soundName
                    buzzerLoopCnt = policyEntity.loopCnt
                }

            } else if (ioTType == AIIoTTypeEnum.INNER_LAMP.intValue()) {

                //灯光，1表示开启，0表示关闭
                val policyEntity = JsonSerializer.deSerialize<LampOutputParam>(
                    obj.getParam(),
                    LampOutputParam::class.java
                )
                if (policyEntity != null) {
                    whiteLampAlarmSwitch = "1" == policyEntity.ctrlType
                }

            } else if (ioTType == AIIoTTypeEnum.RECORD.intValue()) {

                val policyEntity = JsonSerializer.deSerialize<RecordOutputParam>(
                    obj.getParam(),
                    RecordOutputParam::class.java
                )
                if (policyEntity != null) {//录像时长
                    recordDuration = policyEntity.duration
                }

            }

        }

    }

    /**
     * 动检，更新 EventBeanList的 内置事件的 OpenFlag， 同时更新报警时间段及警笛设置
     */
    private fun setPolicyEventList(policyBean: AlarmPolicyBean) {


        // Events 100000 and 100001 get their open flag, the shared time window and the buzzer
        // settings; when the device sdkVersion is below the threshold, setTimer also runs on every
        // other event.
        var sdkVersion = HmSdk.getSdkInstance().newDeviceConfigInstance().getDeviceInfo(deviceId).sdkVersion

        var policyEventList = policyBean.policyEventList
        if (policyEventList != null) {
            for (policyEvent in policyEventList) {
                if (100000 == policyEvent.eventId) { //移动侦测
                    policyEvent.isOpenFlag = motionDetectSwitch

                    setTimer(policyEvent)

                    setBuzzerSwitch(policyEvent)


                } else if (100001 == policyEvent.eventId) { //人形侦测
                    policyEvent.isOpenFlag = humanDetectSwitch
                    setTimer(policyEvent)
                    setBuzzerSwitch(policyEvent)

                }


                if(sdkVersion < 50856960){
                    //兼容旧版本SDK
                    setTimer(policyEvent)
                }

            }
        }
    }


    /**
     * Writes the helper's normalised fields, not alarmTimeDuration, into the event.
     */
    private  fun setTimer(policyEvent: PolicyEventBean){
        policyEvent.endTime = endTime
        policyEvent.startTime = startTime
        policyEvent.setOutputList(policyEvent.getOutputList())
        policyEvent.weekFlag = weekFlag

    }

    /**
     * Motion sensitivity is always written; human sensitivity reuses the same value and, like both
     * trace flags, is written only when the device supports it. If the prop does not deserialize,
     * setProp receives null.
     */
    private fun setDetectEventSwitch(policyBean: AlarmPolicyBean) {
        //内置算法
        var motionAlarmProp: AlarmMotionProp? = JsonSerializer.deSerialize<AlarmMotionProp>(
            policyBean.getProp(),
            AlarmMotionProp::class.java
        )
        if (supportMotionTrace) {//仅支持的设备设置
            motionAlarmProp?.setMotionTrace(motionTraceSwitch)
        }
        motionAlarmProp?.setMotionSensitive(motionSensitivity.intValue())
        if (supportHumanDetect) { //灵敏度
            motionAlarmProp?.setHumanSensitive(motionSensitivity.intValue())
        }
        if (supportHumanTrace) {//仅支持的设备设置
            motionAlarmProp?.setHumanTrace(humanTraceSwitch)
        }

        policyBean.setProp(motionAlarmProp?.prop)
    }

    //内置IOT状态：
    private fun setMotionPolicyInIotState(policyBean: AlarmPolicyBean) {
        // An empty or missing event list is replaced by the default motion policy's events, which
        // first receive the current switches, timer and buzzer through setPolicyEventList.
        var policyEventList = policyBean.getPolicyEventList()
        if (policyEventList.isNullOrEmpty()) {
            policyEventList = PolicyFactory.getInstance().createMotionAlarmPolicy(deviceId).getAlarmPolicyBean().getPolicyEventList()
            policyBean.setPolicyEventList(policyEventList)
            setPolicyEventList(policyBean)
        }
        if(!policyEventList.isNullOrEmpty()){
            if (policyEventList != null) {
                for (policyEvent in policyEventList) {
                    if (100000 == policyEvent.eventId || 100001 == policyEvent.eventId) { //移动侦测、人形侦测
                        var outputList = policyEvent.outputList
                        // An empty output list gets the default outputs as they come, without the
                        // lamp and record values applied below.
                        if (outputList.isEmpty()) { //默认
                            outputList = PolicyFactory.getInstance().createMotionAlarmPolicy(deviceId).getDefaultOutputList()
                            policyEvent.outputList = outputList
                        } else {
                            for (output in outputList) {
                                //判断内置IOT类型
                                val ioTType = output.ioTType
                                // Lamp and record params are rewritten from the fields; buzzer
                                // params were already written by setBuzzerSwitch during
                                // setPolicyEventList.
                                if (ioTType == AIIoTTypeEnum.INNER_LAMP.intValue()) {
                                    //灯光，1表示开启，0表示关闭
                                    val policyEntity = JsonSerializer.deSerialize<LampOutputParam>(output.getParam(), LampOutputParam::class.java)
                                    if (policyEntity != null) {
                                        policyEntity.setCtrlType(if (whiteLampAlarmSwitch == true) "1" else "0")
                                        output.setParam(JsonSerializer.serialize(policyEntity))
                                    }
                                } else if (ioTType == AIIoTTypeEnum.RECORD.intValue()) {
                                    val policyEntity = JsonSerializer.deSerialize<RecordOutputParam>(output.getParam(), RecordOutputParam::class.java)
                                    if (policyEntity != null) {//录像时长
                                        policyEntity.setDuration(recordDuration)
                                        output.setParam(JsonSerializer.serialize(policyEntity))
                                    }
                                }

                            }
                        }

                    }

                }
            }


        }


        policyBean.setPolicyEventList(policyEventList)
    }



    /**
     * Needs initDetect to have loaded alarmPolicyBean; otherwise nothing is written and
     * setAlarmPolicy receives null. Event flags, timer and buzzer go first, then the prop, then
     * lamp and record outputs; if the policy had no events, the defaults created in the last step
     * pass through setPolicyEventList there.
     */
    fun saveAlarmParam(callback: IResultCallback){

        alarmPolicyBean?.setOpenFlag(detectSwitch) //改变总开关

        alarmPolicyBean?.let {
            setPolicyEventList(it)
            setDetectEventSwitch(it)
            setMotionPolicyInIotState(it)
        }




        HmSdk.getSdkInstance().newPolicyInstance().setAlarmPolicy(deviceId, alarmPolicyBean, object : IResultCallback {
            override fun onError(code: Int) {
                callback.onError(code)
            }

            // Success is reported on the main thread after a one-second delay; errors are
            // forwarded at once with the SDK's code.
            override fun onSuccess() {
                CoroutineScope(Dispatchers.IO).launch {
                    delay(1000)
                    launch(Dispatchers.Main){
                        callback.onSuccess()
                    }
                }
            }

        })

    }




    /**
     * 更新并保存算法设置, 例如 算法的区域设置
     */
     fun setMotionDetectAreaList(callback: IResultCallback?) {


        //注意，如果是 IOT 内置的， 那么类型为 MotionBuss , 带类型


        var lits : MutableList<MotionDetectArea> = ArrayList()
        // Sends detectRegionPoints as a single MotionDetectArea built with "1" inside a MotionBuss
        // built with "1", serialized by Gson; toMutableList passes a copy of the points.
        lits.add(MotionDetectArea("1", detectRegionPoints.toMutableList()))
        var buss = MotionBuss("1", lits)
        var json = Gson().toJson(buss)
        // If initDetect found no motion IoT, the IoT id sent is 0.
        HmSdk.getSdkInstance().newIoTInstance().setInIoTBuss(deviceId, AIIoTTypeEnum.MOTION, motionInnerIot?.getIoTId() ?: 0L, json, object  : IResultCallback {
            override fun onError(code: Int) {
                // 保存异常
                callback?.onError(code)
            }

            override fun onSuccess() {
                callback?.onSuccess()
            }
        })

    }


    /**
     * Unlike initAlarmTime, stores the argument unchanged in alarmTimeDuration while normalising
     * the fields; e.g. weekFlag 0 gives weekFlag 127 but alarmTimeDuration.weekFlag stays 0.
     */
    fun updateAlarmTimeDuration(alarmTimeDuration: AlarmTimeDuration){

        this.alarmTimeDuration = alarmTimeDuration

        startTime = alarmTimeDuration.startTime
        endTime = alarmTimeDuration.endTime

        if(endTime == 0){
            endTime = 24 * 60 * 60 - 1
        }

        val the: Int = alarmTimeDuration.weekFlag //周期：10进制转换为2进制
        weekFlag = the

        if (weekFlag > 127 || weekFlag == 0) { //1111111
            //超过7位有效位或为0，数据异常，默认重置为全周
            weekFlag = 0b1111111
        }

        isAllDay = weekFlag == 0b1111111 && startTime == 0 && endTime == 24 * 60 * 60 - 1

    }



    /**
     * Ignored when initDetect found no BUZZER IoT, so such devices keep the default buzzer values.
     */
    fun updateSoundAlarm(buzzerSwitch: Boolean, buzzerSoundName : String, buzzerLoopCnt: Int){
        if(supportBuzzer){
            this.buzzerSwitch = buzzerSwitch
            this.buzzerSoundName = buzzerSoundName
            this.buzzerLoopCnt = buzzerLoopCnt
        }
    }


    /**
     * Rewrites every buzzer output of the event from the fields; the loop count is passed as a
     * string.
     */
    private fun setBuzzerSwitch(bean: PolicyEventBean){
        for(obj  in  bean.getOutputList()){
            if (obj.getIoTType() == AIIoTTypeEnum.BUZZER.intValue()) {
                val policyEntity = JsonSerializer.deSerialize<BuzzerOutputParam>(obj.getParam(), BuzzerOutputParam::class.java)
                if (policyEntity != null) {
                    policyEntity.setCtrlType( buzzerSwitch )
                    policyEntity.setSoundName(buzzerSoundName)
                    policyEntity.setLoopCnt(buzzerLoopCnt.toString())
                    obj.setParam(JsonSerializer.serialize(policyEntity))
                }
            }
        }
    }


    /**
     * Compares deviceId, support flags, switches, sensitivity by its int value, buzzer, lamp,
     * record and time fields; aiTraceSwitch, supportAITrance, detectRegionPoints and
     * alarmTimeDuration do not affect the result.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is DeviceDetectHelper) return false

        if (detectSwitch != other.detectSwitch) return false

        if (supportMotionDetect != other.supportMotionDetect) return false

        if (motionDetectSwitch != other.motionDetectSwitch) return false

        if (supportMotionTrace != other.supportMotionTrace) return false
        if (motionTraceSwitch != other.motionTraceSwitch) return false



        if (supportHumanDetect != other.supportHumanDetect) return false

        if (supportHumanTrace != other.supportHumanTrace) return false

        if (humanTraceSwitch != other.humanTraceSwitch) return false


        if (humanDetectSwitch != other.humanDetectSwitch) return false
        if (buzzerSwitch != other.buzzerSwitch) return false

        if(supportBuzzer != other.supportBuzzer) return false

        if(whiteLampAlarmSwitch != other.whiteLampAlarmSwitch) return false

        if(recordDuration != other.recordDuration) return false

        if(isAllDay != other.isAllDay) return false

        if(startTime != other.startTime) return false

        if(endTime != other.endTime) return false
        if(weekFlag != other.weekFlag) return false




        if (deviceId != other.deviceId) return false

        if (motionSensitivity.intValue() != other.motionSensitivity.intValue()) return false


        if (buzzerSoundName != other.buzzerSoundName) return false
        if (buzzerLoopCnt != other.buzzerLoopCnt) return false
        if(supportDetectArea != other.supportDetectArea) return false

        return true
    }
}
