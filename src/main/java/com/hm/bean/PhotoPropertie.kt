/*
 * Holds album alert and timer settings and fills empty lists with defaults before use.
 */
package com.hm.bean

/**
 * 事件相册属性
 */
data class PhotoPropertie(
    var AlertConf: AlertConf = AlertConf(),

    var TimerPolicys: MutableList<TimerPolicy> = mutableListOf()
) {
    var deviceId: String = ""

    /**
     * Fills only empty lists, so existing entries stay; set deviceId first, since it is passed to
     * getEventList.
     */
    fun builder(): PhotoPropertie {
        if (TimerPolicys.size == 0) {
            getTimerPolicyList()
        }

        if (AlertConf.Events.size == 0) {
            AlertConf.getEventList(deviceId)
        }

        return this
    }

    fun getTimerPolicyList(): MutableList<TimerPolicy> {
        if (TimerPolicys.size == 0) {
            TimerPolicys.add(TimerPolicy().builder())
        }

        return TimerPolicys
    }
}
