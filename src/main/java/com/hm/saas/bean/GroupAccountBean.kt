/*
 * Holds one contact account for a group as a Parcelable pair of a type code and an account string.
 */
package com.hm.saas.bean

import android.os.Parcelable
import com.evlevio.smarthome.viewer.constant.AccountTypeEnum
import kotlinx.android.parcel.Parcelize

@Parcelize
data class GroupAccountBean(
    var accountType: Int = 0,//联系人类型 参考AccountTypeEnum
    var account: String = ""//联系人账号
) : Parcelable {

    /**
     * Computed on every read, so it follows later changes to accountType; only the constructor
     * fields go into the parcel.
     */
    val accountTypeEnum: AccountTypeEnum
        get() = AccountTypeEnum.valueOfInt(accountType)
}
