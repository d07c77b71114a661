/*
 * Error exit that prints the throwable's stack trace and emits false to the collector.
 */
package com.hm.pass.utils

import kotlinx.coroutines.flow.FlowCollector

/**
 * 执行报错出口
 */
internal suspend fun openLocalDiyPolicyError(collector: FlowCollector<Boolean>, e: Throwable) {
    e.printStackTrace()
    collector.emit(false)
}
