/*
 * Pairs a group id with its join time as a Parcelable value.
 */
package com.hm.saas.bean

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class GroupIdBean(
    var groupId:String = "",
    var joinTime:String = ""
) : Parcelable
