package com.evlevio.smarthome.viewer.bean.prop

import com.evlevio.smarthome.viewer.util.JsonSerializer
import com.google.gson.JsonObject

/**
 * description 移动侦测告警策略的 prop：{"Motion":{..},"Human":{..},"Face":{..},"EBike":{..},"Fence":{..}}
 *
 * Every section is kept, so [prop] gives the whole prop back with the edits made here. The
 * setters change only a section the prop already has.
 */
class AlarmMotionProp(
    private var Motion: MotionTraceBean? = null,
    private var Human: HumanTraceBean? = null,
    private var Face: FaceTraceBean? = null,
    private var EBike: JsonObject? = null,
    private var Fence: JsonObject? = null,
) {

    val motionTraceBean: MotionTraceBean?
        get() = Motion

    val motionNBean: MotionNBean?
        get() = Motion

    val humanTraceBean: HumanTraceBean?
        get() = Human

    /**
     * 移动跟踪是否开启（Motion 段 Trace 为 "1"）
     */
    val isMotionTrace: Boolean
        get() = "1" == Motion?.Trace

    fun setMotionTrace(trace: Boolean) {
        Motion?.Trace = if (trace) "1" else "0"
    }

    fun setMotionSensitive(sensitive: Int) {
        Motion?.Sensitive = sensitive.toString()
    }

    fun setHumanSensitive(sensitive: Int) {
        Human?.Sensitive = sensitive.toString()
    }

    fun setHumanTrace(trace: Boolean) {
        Human?.Trace = if (trace) "1" else "0"
    }

    /**
     * 序列化后的 prop JSON
     */
    val prop: String
        get() = JsonSerializer.serialize(this)
}
