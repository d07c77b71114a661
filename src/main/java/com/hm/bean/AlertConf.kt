/*
 * Alert settings whose event list is filled on first read from the SDK's algorithm events for a
 * device.
 */
package com.hm.bean

import android.text.TextUtils
import com.hm.HmSdk

data class AlertConf(
    var Events: MutableList<AlbumEventInfo> = ArrayList(),
    var OpenFlag: String = "1"
) {

    fun getEventList(deviceId: String): MutableList<AlbumEventInfo> {
        // Fills only when the list is empty and deviceId is non-empty; the stored list is changed
        // in place, and only event IDs 100000 and 100001 are added.
        if (Events?.size == 0 && !TextUtils.isEmpty(deviceId)) {
            val algorithmEvents = HmSdk.getSdkInstance()
                .newPolicyInstance().getAlgorithmEvents(deviceId)
            algorithmEvents?.eventIdList?.forEach {
                if (it.eventId == 100000 || it.eventId == 100001) {
                    Events?.add(AlbumEventInfo(it.eventId.toString()))
                }
            }
        }
        return Events
    }
}
