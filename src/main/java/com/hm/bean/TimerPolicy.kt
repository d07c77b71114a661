/*
 * Describes one timed album policy and keeps its action list limited to cloud-snapshot actions,
 * adding one when the list is empty.
 */
package com.hm.bean

import com.evlevio.smarthome.viewer.constant.AIIoTTypeEnum

/**
 * 定时策略
 */
data class TimerPolicy(
    var PolicyID: String = "101100",
    var OpenFlag: String = "0",
    var Week: String = "127",
    var StartTime: String = "0",
    var EndTime: String = "86399",
    var Action: MutableList<AlbumTimerPolicyActionInfo> = mutableListOf()
) {
    fun builder(): TimerPolicy {
        if (Action.size == 0) {
            getActionList()
        }

        return this
    }

    /**
     * An empty list gets one CLOUD_SNAP action; a non-empty list keeps only matching entries in
     * order, and if none match it ends up empty without being reseeded.
     */
    fun getActionList(): MutableList<AlbumTimerPolicyActionInfo> {
        if (Action.size == 0) {
            // 定时拍照-新增
            Action.add(AlbumTimerPolicyActionInfo(AIIoTTypeEnum.CLOUD_SNAP.intValue().toString()))
        } else {
            val actionList = mutableListOf<AlbumTimerPolicyActionInfo>()
            for (it in Action) {
                // AIIoTType is a string, so the enum's int value is compared in its string form.
                if (it.AIIoTType == AIIoTTypeEnum.CLOUD_SNAP.intValue().toString()) {
                    actionList.add(it)
                }
            }

            // Clearing and refilling keeps the same list instance rather than replacing it.
            Action.clear()
            Action.addAll(actionList)
        }

        return Action
    }
}
