/*
 * Turns an IResultCallback into a resume of a suspended coroutine: success resumes it with true,
 * and any error code resumes it with an IllegalArgumentException that carries that code.
 */
package com.hm.pass.utils

import com.evlevio.smarthome.viewer.callback.IResultCallback
import kotlinx.coroutines.CancellableContinuation
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

class SetRecordPropCallback(private val continuation: CancellableContinuation<Boolean>) : IResultCallback {
    override fun onSuccess() {
        continuation.resume(true)
    }

    override fun onError(errorCode: Int) {
        continuation.resumeWithException(IllegalArgumentException("errorCode = $errorCode"))
    }

}
