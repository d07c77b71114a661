/*
 * A one-method listener that delivers the integer id of the new stream.
 */
package com.evlevio.smarthome.viewer.ui.optimize

/**
 * 流创建成功的回调
 */
interface OnCreateStreamListener {
    fun onCreateStream(streamId: Int)
}
