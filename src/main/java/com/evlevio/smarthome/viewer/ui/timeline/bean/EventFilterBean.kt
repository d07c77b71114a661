/*
 * Holds one event filter: its id, name and checked flag, plus the drawable and colour values used
 * to draw its list row, its selected chip and its timeline colour.
 */
package com.evlevio.smarthome.viewer.ui.timeline.bean

import android.os.Parcelable

import androidx.annotation.ColorInt
import androidx.annotation.DrawableRes
import androidx.annotation.Keep

import kotlinx.android.parcel.Parcelize

@Parcelize
@Keep
class EventFilterBean :
    Parcelable {
    var eventId: Int = 0
    var eventName: String = ""
    @DrawableRes var colorRes: Int = 0
    @ColorInt var timeLineColorRes: Int = 0
    @DrawableRes var selectEventBGRes: Int = 0
    @ColorInt var selectTextColorRes: Int = 0
    @DrawableRes var selectCloseImgRes: Int = 0
    var isChecked: Boolean = false

    /**
     * Two beans are equal when their eventId matches, whatever their name, colours or checked
     * flag. List lookups and removals therefore match by id alone, and hashCode agrees.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        if (other !is EventFilterBean) {
            return false
        }
        return eventId == other.eventId
    }

    override fun hashCode(): Int = eventId

}
