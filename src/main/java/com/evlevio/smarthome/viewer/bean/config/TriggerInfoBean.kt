/*
 * Parcelable trigger setting with a flag that defaults to 1, a trigger type and an event id.
 */
package com.evlevio.smarthome.viewer.bean.config

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import kotlinx.android.parcel.Parcelize

@Keep
@Parcelize
data class TriggerInfoBean (
        var openFlag: Int = 1,
        var triggerType: Int = 0,
        var eventId: Int = 0
) : Parcelable {

        /**
         * Reads openFlag, triggerType and eventId in that order, so the parcel must have been
         * written in the same order.
         */
        constructor(parcel: Parcel) : this() {
                openFlag = parcel.readInt()
                triggerType = parcel.readInt()
                eventId = parcel.readInt()
        }

        override fun describeContents(): Int {
                return 0
        }
}
