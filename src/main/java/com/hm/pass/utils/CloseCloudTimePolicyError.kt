package com.hm.pass.utils

import kotlinx.coroutines.flow.FlowCollector

/**
 * Logs the error's stack trace and emits false, so collectors get a failed result instead of an
 * exception.
 */
internal suspend fun FlowCollector<Boolean>.emitCloseCloudTimePolicyError(e: Throwable) {
    e.printStackTrace()
    emit(false)
}
