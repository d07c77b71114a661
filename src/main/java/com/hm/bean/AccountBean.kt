/*
 * Pairs an account string with its numeric type, both defaulting to empty values.
 */
package com.hm.bean

data class AccountBean(
    var AccountType: Int = 0, // 账号类型
    var Account: String = "" // 账号
)
