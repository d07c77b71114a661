/*
 * Prints a local-policy error's stack trace, then emits false downstream.
 */
package com.hm.pass.utils

import kotlinx.coroutines.flow.FlowCollector

suspend fun FlowCollector<Boolean>.emitLocalPolicyFailure(e: Throwable) {
    e.printStackTrace()
    emit(false)
}
