/*
 * Wraps a single integer account type, defaulting to 0 when not given.
 */
package com.hm.saas.bean

import androidx.annotation.Keep

@Keep
data class RegisterAccountTypeId (
        val type: Int = 0
)
