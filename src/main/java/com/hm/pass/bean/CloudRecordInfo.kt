/*
 * Holds recording capability flags, stream, duration and per-event storage entries.
 */
package com.hm.pass.bean

data class CloudRecordInfo(
    var uiSupportFlag: Int = 0, // 0：不支持本地和云存储，1：仅支持云存储，2：仅支持本地存储，3:支持云存储和本地存储
    var uiStorageAbility: Int = 0,
    var uiStreamID: Int = 0,// Stream ID
    var uiDuration: Int = 0, // 录像时长，单位为天
    var eventStoreInfoList: MutableList<EventStoreInfo> = mutableListOf<EventStoreInfo>()
) {
    fun isOpenCloud(): Boolean {
        // Only value 1 counts: flag 3 (cloud and local) returns false.
        return uiSupportFlag == 1
    }
}
