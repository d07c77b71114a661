/*
 * Forwards AI album requests (listings, per-day pictures, deletions and calendar lookups) to
 * NativeCmd.INSTANCE. Each method makes a new BaseTask, hands startRequest a lambda wrapping one
 * native call plus the caller's callback, and returns that task. The methods share no state.
 */
package com.evlevio.smarthome.viewer.api.album

import androidx.annotation.Keep
import com.evlevio.smarthome.viewer.api.IHMAlbumManager
import com.evlevio.smarthome.viewer.api.ITask
import com.evlevio.smarthome.viewer.api.impl.BaseTask
import com.evlevio.smarthome.viewer.callback.ICalendarCallback
import com.evlevio.smarthome.viewer.callback.IGetAlbumPicListCallback
import com.evlevio.smarthome.viewer.callback.IGetAlbumVideoListCallback
import com.evlevio.smarthome.viewer.callback.IResultCallback
import com.hm.pass.nativeimpl.NativeCmd

/**
 *
 * <P>AI相册管理管理类</P>
 *
 */
@Keep
class HmAlbumManager : IHMAlbumManager {

    /**
     * The native call takes length before picType, the reverse of this signature, so keep that
     * mapping if either side changes.
     */
    override fun getAIBumPicList(
        deviceId: String,
        fromDate: String,
        subType: Int,
        picType: Int,
        length: Int,
        startIndex: Int,
        visitorId: Int,
        callback: IGetAlbumVideoListCallback
    ): ITask {
        val task = BaseTask()
        task.startRequest({
            NativeCmd.INSTANCE.getAIBumList(deviceId, fromDate, subType, length, picType, startIndex, visitorId)
        }, callback)
        return task
    }

    /**
     * Routes to native getAIBumPicList rather than getAIBumList; here length comes before subType.
     */
    override fun getAIBumDetailPictureList(
        deviceId: String,
        startDay: String,
        length: Int,
        subType: Int,
        startIndex: Int,
        visitorId: Int,
        callback: IGetAlbumPicListCallback
    ): ITask {
        val task = BaseTask()
        task.startRequest({
            NativeCmd.INSTANCE.getAIBumPicList(deviceId, startDay, length, subType, startIndex, visitorId)
        }, callback)
        return task
    }

    override fun deleteAlbumByDate(
        deviceId: String,
        startDay: String,
        callback: IResultCallback
    ): ITask {
        val task = BaseTask()
        // Fixed type 2 with a null file list, so only the date selects what is deleted.
        task.startRequest({ NativeCmd.INSTANCE.deleteAIBum(deviceId, 2, startDay, null) }, callback)
        return task
    }

    override fun deleteAlbumByFileId(
        deviceId: String,
        albumFileList: List<String>,
        callback: IResultCallback
    ): ITask {
        val task = BaseTask()
        // Fixed type 0 with an empty date string, so only the file id list selects what is
        // deleted.
        task.startRequest({ NativeCmd.INSTANCE.deleteAIBum(deviceId, 0, "", albumFileList) }, callback)
        return task
    }

    override fun deleteAlbumList(
        deviceId: String,
        type: Int,
        startDay: String,
        albumFileList: List<String>,
        callback: IResultCallback
    ): ITask {
        val task = BaseTask()
        // Passes type, date and list through unchanged, letting the caller pick the mode that the
        // two methods above fix at 2 or 0.
        task.startRequest({ NativeCmd.INSTANCE.deleteAIBum(deviceId, type, startDay, albumFileList) }, callback)
        return task
    }

    override fun getAIBumRecordCalendar(
        deviceId: String,
        startDay: String,
        endDay: String,
        visitorId: Int,
        callback: ICalendarCallback
    ): ITask {
        val task = BaseTask()
        task.startRequest({
            NativeCmd.INSTANCE.getAIBumCanlender(deviceId, startDay, endDay, visitorId)
        }, callback)
        return task
    }
}
