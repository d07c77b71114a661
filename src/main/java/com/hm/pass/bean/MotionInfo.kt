/*
 * Bundles five integer ability values, each zero unless set.
 */
package com.hm.pass.bean

data class MotionInfo(
    var uiTraceAbility: Int = 0,
    var uiMotionAbility: Int = 0,
    var uiHumanAbility: Int = 0,
    var uiFaceAbility: Int = 0,
    var uiDetectAreaAbility: Int = 0
)
