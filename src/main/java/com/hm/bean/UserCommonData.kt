/*
 * Holds a user's accounts, icon and name, and derives contact and display values from the account
 * list.
 */
package com.hm.bean

import com.evlevio.smarthome.viewer.constant.AccountTypeEnum

/**
 * 用户账号信息，账号、昵称
 */
data class UserCommonData(
    var Accounts: MutableList<AccountBean> = mutableListOf(),
    var Icon: String = "",
    var Name: String = ""
) {

    /**
     * Returns the first account whose type is EMAIL, or null when the list is empty or has no
     * email entry.
     */
    fun getEmailAccount(): String? {
        if (!Accounts.isNullOrEmpty()) {
            Accounts.forEach {
                if (it.AccountType == AccountTypeEnum.EMAIL.intValue()) {
                    return@getEmailAccount it.Account
                }
            }
        }

        return null
    }

    fun getFirstAccount(): String {
        if (!Accounts.isNullOrEmpty()) {
            return Accounts[0].Account
        }

        return ""
    }

    /**
     * 获取昵称
     */
    fun getNickName(): String {
        val account = if (!Accounts.isNullOrEmpty()) Accounts[0].Account else ""

        // Name wins when non-empty; for example, Name "" with first account "user1" gives "user1",
        // and both empty gives "".
        return if (0 == Name.length && account.isNotEmpty()) account else Name
    }
}
