/*
 * Sums the video and audio byte counts into one listener report, then zeroes both counters so the
 * next report covers only new data.
 */
package com.evlevio.smarthome.viewer.ui.gl

import com.evlevio.smarthome.viewer.business.impl.AudioDevice

/**
 * 上报下载速率
 */
internal suspend fun reportVideoRate(manager: YPStreamManagerV2) {
    /**视频与音频下载速率一起上报  */
    manager.videoRateListener?.onVideoRate((manager.videoRate + AudioDevice.getInstance().audioLen))
    // Clearing runs even with no listener, so unreported bytes are dropped.
    AudioDevice.getInstance().clearAudioLen()
    manager.videoRate = 0
}
