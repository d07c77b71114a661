/*
 * Implements IHMMediaCallback with empty bodies, so every media event is ignored.
 */
package com.evlevio.smarthome.viewer.callback

class SimpleHMMediaCallback: IHMMediaCallback {
    override fun onStreamChannelCreated() {
    }

    override fun onFirstVideoFrameShow() {
    }

    override fun onMediaStatus(code: Int, status: HMMediaStatus) {

    }
}
