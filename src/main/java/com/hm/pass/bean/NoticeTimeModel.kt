/*
 * Describes an alarm time window: start and end times defaulting to 0 and 86400, a week bitmask
 * whose default sets the low seven bits, and a span flag.
 */
package com.hm.pass.bean

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/**
 * 报警时间区域实体bean
 */
@Parcelize
data class NoticeTimeModel(var startTime: Int = 0, var endTime: Int = 86400, var weekFlag: Int = 0b01111111,var spanFlag:Boolean = false) : Parcelable{

    /**
     * Matches only objects of exactly this class whose four fields are all equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false
        other as NoticeTimeModel
        if (startTime != other.startTime) return false
        if (endTime != other.endTime) return false
        if (weekFlag != other.weekFlag) return false
        return spanFlag == other.spanFlag
    }

    /**
     * Folds the same four fields with multiplier 31, so equal objects hash alike.
     */
    override fun hashCode(): Int {
        var result = startTime
        result = 31 * result + endTime
        result = 31 * result + weekFlag
        result = 31 * result + spanFlag.hashCode()
        return result
    }
}
