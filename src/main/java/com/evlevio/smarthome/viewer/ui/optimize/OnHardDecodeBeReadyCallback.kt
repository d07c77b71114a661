/*
 * Passes the decoder instance itself, so the listener holds it for later calls.
 */
package com.evlevio.smarthome.viewer.ui.optimize

/**
 * 硬解码器创建完成、等待绑定Surface的回调
 */
interface OnHardDecodeBeReadyCallback {
    fun hardDecodeBeReady(hardDecoder: YHardDecoder)
}
