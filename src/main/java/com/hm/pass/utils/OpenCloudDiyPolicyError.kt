/*
 * Error exit that prints the throwable's stack trace and emits false to the collector.
 */
package com.hm.pass.utils

import kotlinx.coroutines.flow.FlowCollector

/**
 * 开启所有自定义云录制定时策略，错误
 */
internal suspend fun openCloudDiyPolicyError(collector: FlowCollector<Boolean>, e: Throwable) {
    e.printStackTrace()
    collector.emit(false)
}
