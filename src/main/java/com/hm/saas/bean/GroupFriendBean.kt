/*
 * Holds a group member and their accounts as a mutable Parcelable value.
 */
package com.hm.saas.bean

import android.os.Parcelable
import java.util.ArrayList
import kotlinx.android.parcel.Parcelize

@Parcelize
data class GroupFriendBean(
    var userId:String = "",
    var nickName:String = "",
    var groupId:String = "",
    var joinTime:String = "",
    var accountList:List<GroupAccountBean> = ArrayList()
) : Parcelable {

    /**
     * Returns the first account, or an empty string when accountList is empty, so indexing never
     * fails.
     */
    fun getFirstAccount() : String {
        return if (accountList.isNotEmpty()) {
            accountList[0].account
        } else {
            ""
        }
    }
}
