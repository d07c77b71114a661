/*
 * Wraps a server reply carrying any payload type with a status code and message; the reply
 * succeeds only when the code equals ErrorEnum.SUCCESS's value.
 */
package com.hm.bean

import androidx.annotation.Keep
import com.evlevio.smarthome.viewer.constant.ErrorEnum

@Keep
data class HmResponse<T> @JvmOverloads constructor(
    var code: Int = ErrorEnum.SUCCESS.intValue(),
    var data: T,
    var message: String = ""
) {

    fun isSuccess(): Boolean {
        return code == ErrorEnum.SUCCESS.intValue()
    }

    override fun toString(): String {
        return "BaseResponse(code=$code, msg=$message, data=$data, isSuccess=${isSuccess()})"
    }


}
