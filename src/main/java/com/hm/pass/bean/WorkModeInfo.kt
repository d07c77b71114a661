/*
 * Holds work-mode abilities, the current mode id, work type, sleep wait and a mutable energy-mode
 * list, with helpers that read the awake ability as an enum or as bit flags.
 */
package com.hm.pass.bean

import com.evlevio.smarthome.viewer.constant.AwakeAbilityEnum

data class WorkModeInfo(
    var uiAwakeAbility: Int = 0,//唤醒能力, 使用 getAwakeAbility() 访问
    var uiSwitchAbility: Int = 0,// 切换能力
    var uiAOVAbility: Int = 0,// 息屏能力

    var uiCurModelId: Int = 0,// 当前模式 id
    var uiWorkType: Int = 0,// 工作类型
    var uiSleepWaitTime: Int = 0,// 息屏等待

    var energyModeList: MutableList<EnergyMode> = mutableListOf()
) {
    fun getAwakeAbility(): AwakeAbilityEnum {
        return AwakeAbilityEnum.valueOfInt(uiAwakeAbility)
    }

    /**
     * True when every bit of LOCAL_AWAKE's value, or every bit of REMOTE_AWAKE's value, is set in
     * uiAwakeAbility; other bits are ignored.
     */
    fun supportAwake(): Boolean {
        return (uiAwakeAbility and AwakeAbilityEnum.LOCAL_AWAKE.intValue()) == AwakeAbilityEnum.LOCAL_AWAKE.intValue()
                || (uiAwakeAbility and AwakeAbilityEnum.REMOTE_AWAKE.intValue()) == AwakeAbilityEnum.REMOTE_AWAKE.intValue()
    }
}
