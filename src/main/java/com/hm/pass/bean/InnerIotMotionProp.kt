package com.hm.pass.bean

/**
 * 移动侦测属性
 * @param MotionAbility Int  是否支持移动侦测 0不支持，1表示支持
 * @param TraceAbility Int 是否支持移动跟踪  0不支持，1只支持motion，2只支持人形，3motion和人形同时使用
 * @param HumanAbility Int    是否支持人形检测 0不支持，1表示支持
 * @param FaceAbility Int    是否支持人形跟踪检测 0不支持，1表示支持
 */
data class InnerIotMotionProp(
    var MotionAbility:Int = 0,
    var TraceAbility:Int = 0,
    var HumanAbility:Int = 0,
    var FaceAbility:Int = 0,
    var DetectAreaAbility:Int = 0,
) {
    fun supportMotion():Boolean{
        // Only exactly 1 counts as supported; 0 or any other value reads as unsupported.
        return this.MotionAbility == 1
    }

    fun supportMotionTrace():Boolean{
        // TraceAbility 3 enables both motion and human tracing, so it counts here and in
        // supportHumanTrace.
        return this.TraceAbility == 1 || this.TraceAbility == 3
    }

    fun supportHuman():Boolean{
        return this.HumanAbility == 1
    }

    fun supportHumanTrace():Boolean{
        return this.TraceAbility == 2 || this.TraceAbility == 3
    }

    fun supportFaceTrace():Boolean{
        return this.FaceAbility == 1
    }

    fun supportDetectArea():Boolean{
        return this.DetectAreaAbility == 1
    }
}
