/*
 * Adds CoroutineScope extensions that run an action after a delay or repeatedly, each in a child
 * coroutine. They return its Job or Deferred, so cancelling that handle or the scope stops pending
 * runs.
 */
package com.hm.utils

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

/**
 * 在协程里面执行 过delay后执行action
 * @param millis Long
 * @param action () -> Unit
 */
 fun CoroutineScope.delay(millis: Long = 1000L, action: () -> Unit) = launch {
    if (!isActive) return@launch

    delay(millis)
    // action 在主线程执行
    launch(Dispatchers.Main) {
        action()
    }

}
/**
 * 在协程中立即执行操作action，之后每隔repeatMillis毫秒重复执行
 * @receiver CoroutineScope
 * @param repeatMillis Long
 * @param action () -> Unit
 */
fun CoroutineScope.startTimer(repeatMillis: Long, action: () -> Unit) = startTimer(0, repeatMillis, action)

/**
 * 在协程中过delayMillis毫秒后执行action；repeatMillis大于0时每隔repeatMillis毫秒重复执行，否则只执行一次
 */
fun CoroutineScope.startTimer(delayMillis: Long, repeatMillis: Long, action: () -> Unit) = async {
    // If cancelled while waiting, delay throws CancellationException, so action does not run.
    delay(delayMillis)
    if (!isActive)return@async

    // A zero or negative repeatMillis, as in startTimer(500, 0, action), runs action only once.
    if (repeatMillis <= 0){
        action()
        return@async
    }
    // Each period is action's own run time plus repeatMillis, because the delay starts only after
    // action returns.
    while (this.isActive) {
        action()
        delay(repeatMillis)
    }

}
