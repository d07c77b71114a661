/*
 * Parcelable alarm window within one day, with a weekday bit mask.
 */
package com.hm.bean

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class AlarmTimeDuration(
    var startTime: Int = 0,  //一天中开始时间(s)
    var endTime: Int = 86399,    //一天中结束时间(s)
    var weekFlag: Int = 0b1111111  //1,2,3,4,5,6,7
) : Parcelable {
    /**
     * True only for the defaults: whole day with all seven weekday bits set.
     */
    fun isAllDay(): Boolean {
        return startTime == 0 && endTime == 86399 && weekFlag == 0b1111111
    }
}
