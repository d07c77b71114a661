/*
 * Runs stream health checks against a YPStreamManagerV2's shared state. Outside SaaS mode, too
 * many empty intervals report VIDEO_NO_DATA and stop the stream. For a streamType other than 0,
 * each frame's time stamp either closes playback past endTimeStamp or goes to the time stamp
 * listener.
 */
package com.evlevio.smarthome.viewer.ui.gl

import com.evlevio.smarthome.viewer.api.ZJLog
import com.evlevio.smarthome.viewer.constant.ErrorEnum
import com.evlevio.smarthome.viewer.constant.VODTypeEnum

internal suspend fun checkStreamDecode(manager: YPStreamManagerV2, timeStamp: Int) {
    //判断是否超时
    if (!manager.useSaas) {
        if (manager.noVideoDataCount > manager.MAX_NO_VIDEO_COUNT && !manager.pauseRecordStreamTag) {
            // Acts only after the first frame was shown, and the counter restarts at zero before
            // stopping.
            if (manager.isFirstShow) {
                manager.noVideoDataCount = 0
                manager.playCB?.onPlayState(
                    manager.mStreamId,
                    VODTypeEnum.UNKNOWN,
                    ErrorEnum.VIDEO_NO_DATA.intValue()
                )
                ZJLog.i(manager.TAG, ("noVideoDataCount > " + manager.MAX_NO_VIDEO_COUNT + " stopStream mStreamId = " + manager.mStreamId))
                manager.stopStream()
            }
        }
    }
    //非实时流时，判断当前时间戳是否超过endTimeStamp，超过后主动关闭拉流
    if (manager.streamType != 0) {
        // -1 means no time stamp, so both the end check and the callback are skipped.
        if (timeStamp != -1) {
            // Integer division truncates, e.g. 125999 becomes 125 before the comparison.
            val currentTime = timeStamp / 1000
            // A negative endTimeStamp disables this check; the return keeps a closed stream from
            // reporting one more time stamp.
            if (manager.endTimeStamp >= 0 && manager.endTimeStamp < currentTime) {
                //直接停止渲染,发送关闭回调
                manager.playCB?.onPlayState(manager.mStreamId, VODTypeEnum.CLOSE, ErrorEnum.ERR.intValue())
                ZJLog.i(manager.TAG, "endTimeStamp check stopStream mStreamId = " + manager.mStreamId)
                manager.stopStream()
                return
            }
            val info = ("useSoftRender = " + manager.useSoftRender + " frameInfo = " + manager.frameInfo.contentToString())
            /**时间戳回调  */
            manager.timeStampChangedCallback?.onTimeStampChanged(manager.getUnsignedInt(timeStamp))
        }
    }
}
