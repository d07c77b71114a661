/*
 * Turns a flow exception into a printed stack trace and an emitted false.
 */
package com.hm.pass.utils

import kotlinx.coroutines.flow.FlowCollector

/**
 * 添加云端DIY策略异常处理
 */
class AddCloudDiyPolicyErrorHandler {

  suspend operator fun invoke(collector: FlowCollector<Boolean>, e: Throwable) {
    e.printStackTrace()
    collector.emit(false)
  }
}
