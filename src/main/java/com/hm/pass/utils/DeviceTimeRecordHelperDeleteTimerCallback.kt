/*
 * Adapts IResultCallback to a suspended coroutine: onSuccess resumes the continuation with true,
 * and onError resumes it with an IllegalArgumentException that carries the error code.
 */
package com.hm.pass.utils

import com.evlevio.smarthome.viewer.callback.IResultCallback
import kotlinx.coroutines.CancellableContinuation
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

class DeviceTimeRecordHelperDeleteTimerCallback(private val continuation: CancellableContinuation<Boolean>) : IResultCallback {
    override fun onError(errorCode: Int) {
        // The awaiting caller gets this exception thrown, so a failure never comes back as false.
        continuation.resumeWithException(IllegalArgumentException("errorCode = $errorCode"))
    }

    override fun onSuccess() {
        continuation.resume(true)
    }
}
