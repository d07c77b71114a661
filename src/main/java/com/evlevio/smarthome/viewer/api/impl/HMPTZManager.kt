/*
 * Provides pan-tilt-zoom control for a device: movement, presets, cruise routes, watch points and
 * preset snapshots. Most methods build a fresh BaseTask and pass startRequest a lambda around a
 * single NativeCmd or NativeMedia call, together with the caller's callback, then return the task
 * at once. The native call runs only when that lambda is invoked. The capability checks and
 * getPresetList instead read device configuration synchronously through HMViewerSdk. Starting and
 * stopping movement also write frameSkipState on both renderer classes, which is class-level state
 * shared by every device rather than per instance.
 */
package com.evlevio.smarthome.viewer.api.impl

import com.evlevio.smarthome.viewer.api.HMViewerSdk
import com.evlevio.smarthome.viewer.api.IHMPTZManager
import com.evlevio.smarthome.viewer.api.ITask
import com.evlevio.smarthome.viewer.bean.config.CruiseBean
import com.evlevio.smarthome.viewer.bean.config.PresetBean
import com.evlevio.smarthome.viewer.business.impl.BottomGLRenderer
import com.evlevio.smarthome.viewer.business.impl.GLRenderer
import com.evlevio.smarthome.viewer.callback.IImageCloudDataCallback
import com.evlevio.smarthome.viewer.callback.IPTZStatusCallback
import com.evlevio.smarthome.viewer.callback.IResultCallback
import com.evlevio.smarthome.viewer.callback.IUploadFileCallback
import com.evlevio.smarthome.viewer.constant.PTZCtrlTypeEnum
import com.hm.pass.nativeimpl.NativeCmd
import com.hm.pass.nativeimpl.NativeMedia

internal class HMPTZManager : IHMPTZManager {

    /**
     * Answers for one camera channel from getCameraInfo, whereas the overload below asks
     * getCameraBean for the whole device.
     */
    override fun isSupportPTZ(deviceId: String, channel: Int): Boolean {
        val cameraBean = HMViewerSdk.getInstance().newDeviceConfigInstance().getCameraInfo(deviceId, channel)
        return cameraBean.isSupportPtz
    }

    override fun isSupportPTZ(deviceId: String): Boolean {
        val cameraBean = HMViewerSdk.getInstance().newDeviceConfigInstance().getCameraBean(deviceId, true)
        return cameraBean.isSupportPtz
    }

    override fun getPTZStatus(deviceId: String, iPTZStatusCallback: IPTZStatusCallback?): ITask {
        val task = BaseTask()
        task.startRequest({NativeCmd.INSTANCE.getPTZStatus(deviceId)}, iPTZStatusCallback)
        return task
    }

    override fun setPTZSelfCheck(deviceId: String, iResultCallback: IResultCallback?): ITask {
        val task = BaseTask()
        task.startRequest({NativeCmd.INSTANCE.setPTZSelfCheck(deviceId)}, iResultCallback)
        return task
    }

    /**
     * Only the integer value of ptzCtrlType and the speed reach the native call; step is accepted
     * but not passed on.
     */
    override fun startCtrlPtz(
            deviceId: String,
            ptzCtrlType: PTZCtrlTypeEnum,
            speed: Int,
            step: Int,
            iResultCallback: IResultCallback?
    ): ITask {
        val task = BaseTask()
        task.startRequest({
            // tell both renderers that the PTZ is moving
            GLRenderer.frameSkipState = 1
            BottomGLRenderer.frameSkipState = 1
            // The renderer flags are set inside the lambda before this call, so they change when
            // the request runs, not when this method returns.
            NativeCmd.INSTANCE.startCtrlPtz(deviceId, ptzCtrlType.intValue(), speed)
        }, iResultCallback)
        return task
    }

    /**
     * This is the counterpart of startCtrlPtz and writes the value 2 where startCtrlPtz writes 1.
     */
    override fun stopCtrlPtz(deviceId: String, iResultCallback: IResultCallback?): ITask {
        val task = BaseTask()
        task.startRequest({
            // tell both renderers that the PTZ has stopped
            GLRenderer.frameSkipState = 2
            BottomGLRenderer.frameSkipState = 2
            NativeCmd.INSTANCE.stopCtrlPtz(deviceId)
        }, iResultCallback)
        return task
    }

    override fun startPeer3DPosition(deviceId: String, x: Int, y: Int, z: Int, iResultCallback: IResultCallback?): ITask? {
        val task = BaseTask()
        task.startRequest({ NativeCmd.INSTANCE.startPeer3DPosition(deviceId, x, y, z) }, iResultCallback)
        return task
    }

    /**
     * Returns presets sorted by presetId, with only the watch point flagged, and never returns
     * null.
     */
    override fun getPresetList(deviceId: String): List<PresetBean> {
        val presetInfo = HMViewerSdk.getInstance().newDeviceConfigInstance().getPtzPresetInfo(deviceId)
        val presetList = presetInfo.presetList
        // A null or empty list from configuration yields a new empty ArrayList, so callers can
        // iterate without a null check.
        if (presetList.isNullOrEmpty()) {
            return ArrayList()
        } else {
            // The list is sorted in place, so the configuration's own list object ends up
            // reordered too.
            if (presetList.size > 1) {
                presetList.sortBy { it.presetId }
            }
            // For example, with watchPresetId 3 and watchTime 30, preset 3 gets watched true and a
            // poll time of 30, while every other preset is reset to false and 0, so stale flags
            // from an earlier call are cleared.
            presetList.forEach {
                if (it.presetId == presetInfo.watchPresetId) {
                    it.isWatched = true
                    it.watchPointPollTime = presetInfo.watchTime
                } else {
                    it.isWatched = false
                    it.watchPointPollTime = 0
                }
            }
            return presetList
        }
    }

    override fun updatePreset(
        deviceId: String,
        presetId: Int,
        presetName: String?,
        savePicName: String?,
        iResultCallback: IResultCallback?
    ): ITask {
        val task = BaseTask()
        task.startRequest({
            // A null name or picture name is sent as an empty string, so nulls never reach the
            // native layer from this path.
            NativeCmd.INSTANCE.setPtzPresetPointName(deviceId, presetId, presetName ?: "", savePicName ?: "")
        }, iResultCallback)
        return task
    }

    override fun isSupportPreset(deviceId: String): Boolean {
        val presetInfo = HMViewerSdk.getInstance().newDeviceConfigInstance().getPtzPresetInfo(deviceId)
        return presetInfo.isSupportPreset
    }

    /**
     * Only the exact value 1 counts as support; 0, 2 or any other value returns false.
     */
    override fun isSupportIntelligentCruise(deviceId: String): Boolean {
        val presetInfo = HMViewerSdk.getInstance().newDeviceConfigInstance().getPtzPresetInfo(deviceId)
        //点巡航的设备
        return presetInfo.cruiseAbility == 1
    }

    /**
     * This overload always sends a z of 0.0 and otherwise behaves like the one below.
     */
    override fun addPtzPresetPointWithZ(
        deviceId: String,
        presetId: Int,
        presetName: String?,
        savePicName: String?,
        iResultCallback: IResultCallback?
        ): ITask {
        val task = BaseTask()
        task.startRequest({
            NativeCmd.INSTANCE.addPtzPresetPointWithZ(deviceId, presetId, presetName ?: "", savePicName ?: "", 0.0)
        }, iResultCallback)
        return task
    }
    /**
     * Null names are replaced by empty strings before z is forwarded unchanged.
     */
    override fun addPtzPresetPointWithZ(
        deviceId: String,
        presetId: Int,
        presetName: String?,
        savePicName: String?,
        z: Double,
        iResultCallback: IResultCallback?
    ): ITask {
        val task = BaseTask()
        task.startRequest({
            NativeCmd.INSTANCE.addPtzPresetPointWithZ(deviceId, presetId, presetName ?: "", savePicName ?: "", z)
        }, iResultCallback)
        return task
    }

    /**
     * 添加巡航路径
     */
    override fun addPtzCruise(deviceId: String, cruiseNode: CruiseBean, iResultCallback: IResultCallback?): ITask {
        val task = BaseTask()
         task.startRequest({ NativeCmd.INSTANCE.addPtzCruise(deviceId, cruiseNode) }, iResultCallback)
        return task
    }

    /**
     * 开始巡航
     */
    override fun ctrlPtzToCruise(deviceId: String, cruiseId: Int, iResultCallback: IResultCallback?): ITask {
        val task = BaseTask()
        task.startRequest({
            NativeCmd.INSTANCE.ctrlPtzToCruise(deviceId, cruiseId)
        }, iResultCallback)
        return task
    }

    /**
     * 删除巡航
     */
    override fun deletePtzCruise(deviceId: String, cruiseId: Int, iResultCallback: IResultCallback?): ITask {
        val task = BaseTask()
        task.startRequest({
            NativeCmd.INSTANCE.deletePtzCruise(deviceId, cruiseId)
        }, iResultCallback)
        return task
    }

    override fun deletePtzPresetPoint(deviceId: String, presetId: Int, iResultCallback: IResultCallback?): ITask {
        val task = BaseTask()
        task.startRequest({
            NativeCmd.INSTANCE.deletePtzPresetPoint(deviceId, presetId)
        }, iResultCallback)
        return task
    }

    override fun ctrlPtzToPresetPoint(deviceId: String, presetId: Int, iResultCallback: IResultCallback?): ITask {
        val task = BaseTask()
        task.startRequest({
            NativeCmd.INSTANCE.ctrlPtzToPresetPoint(deviceId, presetId)
        }, iResultCallback)
        return task
    }

    /**
     * Always returns a task, even though the return type is nullable; watchTime is forwarded as
     * given.
     */
    override fun setPtzWatchPoint(deviceId: String, presetId: Int, watchTime: Int, iResultCallback: IResultCallback?): ITask? {
        val task = BaseTask()
        task.startRequest({
            NativeCmd.INSTANCE.setPtzWatchPoint(
                    deviceId, presetId, watchTime
            )
        }, iResultCallback)
        return task
    }

    override fun deletePtzWatchPoint(deviceId: String, iResultCallback: IResultCallback?): ITask {
        val task = BaseTask()
        task.startRequest({
            NativeCmd.INSTANCE.deletePtzWatchPoint(
                    deviceId
            )
        }, iResultCallback)
        return task
    }

    override fun setPtzPresetPointName(
        deviceId: String,
        presetId: Int,
        presetName: String?,
        savePicName: String?,
        iResultCallback: IResultCallback?
    ): ITask {
        val task = BaseTask()
        // Both names must be non-null here, because the !! operator throws NullPointerException
        // inside the lambda; unlike updatePreset, which calls the same native method, null is not
        // turned into an empty string.
        task.startRequest({ NativeCmd.INSTANCE.setPtzPresetPointName(deviceId, presetId, presetName!!, savePicName!!) }, iResultCallback)
        return task
    }

    /**
     * The downloaded image data goes to IImageCloudDataCallback rather than to a plain result
     * callback.
     */
    override fun downloadPtzJpg(deviceId: String, fileId: String, iImageCloudDataCallback: IImageCloudDataCallback?): ITask? {
        val task = BaseTask()
        task.startRequest({
            NativeMedia.INSTANCE.downloadPtzJpg(deviceId, fileId)
        }, iImageCloudDataCallback)
        return task
    }

    override fun deletePtzPresetJpg(deviceId: String, fileId: String, iResultCallback: IResultCallback?): ITask? {
        val task = BaseTask()
        task.startRequest({ NativeMedia.INSTANCE.deletePtzPresetJpg(deviceId, fileId) }, iResultCallback)
        return task
    }

    /**
     * Upload progress and result go to IUploadFileCallback; the task returned is always non-null.
     */
    override fun uploadPTZImageToCloud(deviceId: String, fileName: String, iUploadFileCallback: IUploadFileCallback?): ITask? {
        val task = BaseTask()
        task.startRequest({ NativeMedia.INSTANCE.uploadPTZImageToCloud(deviceId, fileName) }, iUploadFileCallback)
        return task
    }
}
