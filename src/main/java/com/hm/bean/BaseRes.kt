/*
 * Generic response wrapper with request ID, code, message and a nullable payload.
 */
package com.hm.bean

data class BaseRes<T>(val requestId: Int, val code: Int, val message: String, val data: T?) {
    
    override fun toString(): String {
        return "BaseRes(requestId=$requestId, code=$code, message=$message, data=$data)"
    }
}
