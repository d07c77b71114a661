/*
 * Manages a camera's preset points and the JPEG snapshot kept for each one. Adding a preset writes
 * the snapshot under filePath, then either uploads it to the cloud or, when setConnectMode chose
 * AP, skips the upload; both paths then register the preset on the device through ptzManager.
 * Steps that fail are recorded in PresetDao through the isSyncCloud, isDeleteCloudImagFlag and
 * sync-device-file flags. checkSyncImage later replays those records with a null callback, which
 * sends the helpers down their no-caller branches. getPresetList reads presets from the device and
 * swaps in the image ids recorded in the database.
 */
package com.evlevio.smarthome.viewer.api.preset.impl

import android.content.Context
import android.graphics.Bitmap
import android.os.Environment
import android.text.TextUtils
import androidx.annotation.Keep
import com.evlevio.smarthome.viewer.api.HMViewerSdk
import com.evlevio.smarthome.viewer.api.IHMPTZManager
import com.evlevio.smarthome.viewer.api.ITask
import com.evlevio.smarthome.viewer.api.ZJLog
import com.evlevio.smarthome.viewer.api.impl.ApplicationProxy
import com.evlevio.smarthome.viewer.api.preset.IAddPresetCallback
import com.evlevio.smarthome.viewer.api.preset.IPresetManager
import com.evlevio.smarthome.viewer.bean.config.PresetBean
import com.evlevio.smarthome.viewer.bean.config.PresetPointBean
import com.evlevio.smarthome.viewer.callback.IImageCloudDataCallback
import com.evlevio.smarthome.viewer.callback.IResultCallback
import com.evlevio.smarthome.viewer.callback.IUploadFileCallback
import com.evlevio.smarthome.viewer.constant.ErrorEnum
import com.evlevio.smarthome.viewer.constant.NetWorkTypeEnum
import com.evlevio.smarthome.viewer.internal.dataModel.PresetModel
import com.evlevio.smarthome.viewer.internal.database.dao.PresetDao
import com.hm.HmSdk
import java.io.File
import java.io.FileOutputStream
import java.io.IOException

/**
 * 预置点
 */
@Keep
class PresetManager : IPresetManager {

    private val TAG: String = "PresetManager"
    /**
     * Every device, cloud-image and watch-point request in this class goes through this one
     * manager.
     */
    private var ptzManager : IHMPTZManager= HmSdk.getSdkInstance().newPTZManager()
    internal var context: Context = ApplicationProxy.getApplication()
    /**
     * Stays null until setConnectMode is called. Only the value AP changes how addOnePreset
     * behaves.
     */
    private var netWorkTypeEnum : NetWorkTypeEnum? = null
    /**
     * Ends with "/", so getFilePathUrl only needs to append "<fileID>.jpg".
     */
    private var filePath: String = ApplicationProxy.getApplication().getExternalFilesDir(Environment.DIRECTORY_PICTURES)?.path + "/PresetImg/"
    /**
     * Only checkSyncImage sets this flag, and nothing here resets it to false, so the replay runs
     * once per instance.
     */
    private var isCheckSync : Boolean = false
    companion object{
        /**
         * The lazy initializer runs under a lock, so concurrent first calls share a single
         * PresetManager.
         */
        val instance by lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED){
            PresetManager()
        }
    }

    /**
     * desc: 删除本地预置点图片
     *
     * @param fileId 预置点图片id
     */
    internal fun deleteLocalImage(fileId:String){
        // The path comes from the file id alone. A missing file is skipped, and the result of
        // delete() is not checked.
        val imagePath =  File(getFilePathUrl(fileId))
        ZJLog.d("deleteLocalImage","imagePath = "+imagePath.absolutePath)
        if (imagePath.exists()){
            imagePath.delete()
        }
    }

    /**
     * desc:获取预置点图片id
     *
     * @param deviceID 设备id
     * @param presetID 预置点id
     * @return 预置点图片id
     *
     */
    private fun getFileID(deviceID:String,presetID:Int):String{
        // getPresetList already replaces each picId with any id recorded in the database, so the
        // id returned here can be a local or cloud id rather than the device's own.
        val presetList = getPresetList(deviceID)
        presetList.forEach {
            if (presetID == it.presetId){
                return it.picId
            }
        }
        // Returned when the device has no preset with this id.
        return ""
    }
    /**
     * desc: 预置点图片的本地路径
     *
     * @param fileID 预置点图片id
     */
    private fun getFilePathUrl(fileID:String) : String{
      // For example, fileID "5" resolves to ".../PresetImg/5.jpg".
      return "$filePath$fileID.jpg"
    }

    /**
     * desc: 添加一个预置点
     *
     * @param deviceID 设备id
     * @param presetID 预置点id
     * @param name 预置点名称
     * @param bitmap 预置点图片
     * @param addPresetCallback 回调
     */
    @Throws(IOException::class)
    override fun addOnePreset(deviceID:String?,presetID:Int, name:String?,bitmap: Bitmap?, addPresetCallback: IAddPresetCallback?) {
        // Returns without calling the callback, so a caller passing a null bitmap gets no result
        // at all.
        if (deviceID.isNullOrEmpty() || bitmap == null) return
        val presetModel = PresetModel()
        presetModel.deviceID = deviceID
        // As in the other overload, a null or empty name is stored as "".
        presetModel.name = if (TextUtils.isEmpty(name)) "" else name!!
        presetModel.presetID = presetID
        // The snapshot is written before any network call and fileID becomes the preset id as a
        // string. An IOException thrown here stops the add before anything is recorded.
        savePresetImage(presetModel,bitmap)
        // In AP mode the row is stored with isSyncCloud 2, the same flag a failed upload gets, and
        // then goes straight to the device.
        if (netWorkTypeEnum != null && netWorkTypeEnum == NetWorkTypeEnum.AP){//AP二次配网，直接本地修改配置
            presetModel.isSyncCloud = 2
            ZJLog.d(TAG,"presetDao insert = "+PresetDao.getInstance(context).insert(presetModel))
            addPresetToDevice(presetModel,addPresetCallback)
        }else{
            addImgToCloud(presetModel,addPresetCallback)
        }
    }

    /**
     * desc: 添加一个预置点，并设置定时轮巡
     *
     * @param deviceID 设备id
     * @param presetID 预置点id
     * @param name 预置点名称
     * @param bitmap 预置点图片
     * @param watched 是否为轮巡点
     * @param watchPointPollTime 轮巡时间
     * @param addPresetCallback 回调
     */
    @Throws(IOException::class)
    override fun addOnePreset(deviceID:String?,presetID:Int, name:String?,bitmap: Bitmap?, watched: Boolean, watchPointPollTime: Int, addPresetCallback: IAddPresetCallback?) {
        // Besides the first overload's fields, this one sets focal length, watched and poll time.
        // addPresetToDevice does not pass watched or poll time to the device, so they live only on
        // the model and in any database row.
        if (deviceID.isNullOrEmpty() || bitmap == null) return
        val presetModel = PresetModel()
        presetModel.deviceID = deviceID
        presetModel.presetID = presetID
        savePresetImage(presetModel,bitmap)
        presetModel.name = if (TextUtils.isEmpty(name)) "" else name!!
        // Stored as a string. addPresetToDevice parses it, and any value that fails to parse falls
        // back to 0.0.
        presetModel.focalLength = "0.0"
        presetModel.watched = if (watched) 1 else 0
        presetModel.watchPointPollTime = watchPointPollTime
        if (netWorkTypeEnum != null && netWorkTypeEnum == NetWorkTypeEnum.AP){//AP二次配网，直接本地修改配置
            presetModel.isSyncCloud = 2
            ZJLog.d(TAG,"presetDao insert = "+PresetDao.getInstance(context).insert(presetModel))
            addPresetToDevice(presetModel,addPresetCallback)
        }else{
            addImgToCloud(presetModel,addPresetCallback)
            ZJLog.d(TAG,"model = $presetModel")
        }
    }

    /**
     * desc: 保存预置点图片
     *
     * @param presetModel 预置点实体类
     * @param bitmap 图片
     * @return
     */
    @Throws(IOException::class)
    private fun savePresetImage(presetModel: PresetModel,bitmap: Bitmap):PresetModel{
        val presetId = presetModel.presetID
        val imagPath = File(filePath)
        ZJLog.d("savePresetImage","imagPath = $filePath   filePath = ${imagPath.absolutePath}")
        var stream: FileOutputStream? = null
        try {
            if (!imagPath.exists())
                imagPath.mkdirs()
            // The file is named by the preset id, so re-adding the same preset id overwrites the
            // earlier image.
            val file = File(imagPath, "$presetId.jpg")
            stream = FileOutputStream(file)
            // Compresses a mutable ARGB_8888 copy at JPEG quality 10 out of 100, which keeps the
            // file small.
            bitmap.copy(Bitmap.Config.ARGB_8888,true).compress(Bitmap.CompressFormat.JPEG, 10, stream)
        }finally {
            // Runs even if compress throws, so the stream never stays open.
            stream?.close()
        }
        // Set only after the write succeeded. Until upload, the file id equals the preset id.
        presetModel.fileID = presetId.toString()
        return presetModel
    }

    /**
     * desc: 将图片上传到云端
     *
     * @param model 预置点实体类
     * @param addPresetCallback 回调
     */
    private fun addImgToCloud(model: PresetModel, addPresetCallback: IAddPresetCallback?) {
        ZJLog.d(TAG,"addImgToCloud model = $model")
        // Uploads the local file. On success the cloud returns a new id that replaces the local
        // one.
        ptzManager.uploadPTZImageToCloud(model.deviceID,getFilePathUrl(model.fileID),object : IUploadFileCallback {
            override fun onSuccess(fileId: String) {
                ZJLog.d(TAG,"addImgToCloud  model = $model")
                val file =  File(getFilePathUrl(model.fileID))
                val newFile = File(getFilePathUrl(fileId))
                // Renames, for example, "5.jpg" to "<cloudId>.jpg" so that
                // getFilePathUrl(model.fileID) still finds the image after fileID changes. The
                // rename result is ignored.
                if (file.exists())
                  file.renameTo(newFile)
                // isSyncCloud 1 tells addPresetToDevice the image is in the cloud, so no pending
                // row is needed.
                model.fileID = fileId
                model.isSyncCloud = 1
                addPresetToDevice(model , addPresetCallback)
            }

            override fun onError(errorCode: Int) {
                ZJLog.d(TAG,"uploadPTZImageToCloud errorCode = $errorCode")
                // With a null callback (the checkSyncImage replay), a failed upload changes
                // nothing, so the existing database row is left as it was.
                if (null != addPresetCallback) {
                    model.isSyncCloud = 2
                    val insert = PresetDao.getInstance(context).insert(model)
                    ZJLog.d(TAG,"presetDao insert = $insert")
                    addPresetToDevice(model , addPresetCallback)
                }
                ZJLog.d(TAG,"addImgToCloud errorCode = "+errorCode)
            }

        })
    }

    /**
     * desc: 将预置点上传到设备端
     *
     * @param model 预置点实体类
     * @param addPresetCallback 回调
     */
    private fun addPresetToDevice(model: PresetModel, addPresetCallback: IAddPresetCallback?) {
        // Sends name, file id and focal length. A focal length that won't parse is sent as 0.0.
        ptzManager.addPtzPresetPointWithZ(model.deviceID,model.presetID,model.name,model.fileID, model.focalLength.toDoubleOrNull() ?: 0.0, object : IResultCallback {
            override fun onSuccess() {
                ZJLog.d("PresetManagerImpl","addPresetToDevice  onSuccess model = $model")
                // A preset whose image is only local keeps its row with flag 2, updated if it
                // exists or inserted otherwise. A cloud-synced preset has its row deleted because
                // nothing is pending.
                if (model.isSyncCloud == 2){
                    if (PresetDao.getInstance(context).isPreset(model.deviceID,model.presetID)){
                        PresetDao.getInstance(context).updateSyncCloudFlag(model.deviceID,model.presetID,model.isSyncCloud)
                    }else{
                        ZJLog.d(TAG,"presetDao insert = "+PresetDao.getInstance(context).insert(model))
                    }
                }else{
                    PresetDao.getInstance(context).deletePreset(model.deviceID,model.presetID)
                }
                val presetBean = PresetBean().apply {
                    this.picId = model.fileID
                    this.name = model.name
                    this.presetId = model.presetID
                    // presetPoint is created if absent so the z assignment below has an object to
                    // write to.
                    if (null == this.presetPoint)
                        this.presetPoint = PresetPointBean()
                    this.presetPoint.z = model.focalLength.toDoubleOrNull() ?: 0.0
                }
                addPresetCallback?.onSuccess(presetBean)
            }
            override fun onError(erroCode: Int) {
                ZJLog.d("PresetManagerImpl", "erroCode = $erroCode")
                if (null != addPresetCallback) {
                    // With a caller waiting, the add is abandoned. A cloud image that is already
                    // uploaded is flagged for deletion (flag 2), a row still pending upload is
                    // removed, the local image is removed, and the error is forwarded.
                    if (model.isSyncCloud == 1){//云端有图片，需要将预置点图片删除，并记录下来
                        model.isDeleteCloudImagFlag = 2
                        if (PresetDao.getInstance(context).isPreset(model.deviceID,model.presetID)){
                            PresetDao.getInstance(context).updateDelCloudImagFlag(model.deviceID,model.presetID,model.isDeleteCloudImagFlag)
                        }else{
                            ZJLog.d(TAG,"presetDao insert = "+PresetDao.getInstance(context).insert(model))
                        }
                    }
                    if (model.isSyncCloud == 2)
                        PresetDao.getInstance(context).deletePreset(model.deviceID,model.presetID)
                    deleteLocalImage(model.fileID)
                    addPresetCallback.onError(erroCode)
                } else {
                    // This is the no-caller branch, reached from the checkSyncImage replay. A
                    // cloud-uploaded image whose device registration failed is recorded with
                    // sync-device-file flag 2 so that syncFileID retries it. Local-only presets
                    // are left unchanged.
                    if (model.isSyncCloud == 1) {//添加预置点失败，并记录下来，后续在进行上传至设备端
                        if (PresetDao.getInstance(context).isPreset(model.deviceID, model.presetID)) {
                            PresetDao.getInstance(context)
                                .updateSyncDeviceFileFlag(model.deviceID, model.presetID, model.fileID, 2)
                        }else{
                            ZJLog.d(TAG,"presetDao insert = "+PresetDao.getInstance(context).insert(model))
                        }
                    }
                }
            }

        })
    }

    /**
     * desc: 删除云端预置点图片，失败时记录下来
     *
     * @param deviceID 设备id
     * @param presetID 预置点id
     * @param fileID 预置点图片id
     * @param isCloudSync 失败时是否不再记录
     */
    private fun deleteCloudImage(deviceID:String,presetID:Int,fileID: String,isCloudSync: Boolean){
        // On success the whole row for the preset is removed, whatever flags it held.
        ptzManager.deletePtzPresetJpg(deviceID,fileID,object : IResultCallback{
            override fun onSuccess() {
                PresetDao.getInstance(context).deletePreset(deviceID,presetID)
            }

            // When isCloudSync is true the image never reached the cloud (checkSyncImage passes
            // isSyncCloud == 2), so nothing is flagged.
            override fun onError(erroCode: Int) {
                if (!isCloudSync) {//只有当cache还没有云端图片并且还没有标记为需要删除的图片时才标记
                    ZJLog.d("removeCloudImg", "errorCode = $erroCode")
                    if (PresetDao.getInstance(context).isPreset(deviceID, presetID)) {
                        PresetDao.getInstance(context)
                            .updateDelCloudImagFlag(deviceID, presetID, 2)
                    } else {
                        // The new row carries only the device, preset and delete flag, which is
                        // enough for a later checkSyncImage pass to retry the delete.
                        val presetModel = PresetModel()
                        presetModel.isDeleteCloudImagFlag = 2
                        presetModel.deviceID = deviceID
                        presetModel.presetID = presetID
                        ZJLog.d(TAG,"presetDao insert = "+PresetDao.getInstance(context).insert(presetModel))
                    }
                }
            }

        })
    }

    /**
     * desc:同步显示预置点图片id
     *
     * @param presetModel 预置点实体类
     */
    private fun syncFileID(presetModel: PresetModel){
        ptzManager.addPtzPresetPointWithZ(presetModel.deviceID, presetModel.presetID, presetModel.name, presetModel.fileID, presetModel.focalLength.toDouble(), object : IResultCallback{
            override fun onSuccess() {
                // The row is removed once the device accepts the file id.
                PresetDao.getInstance(context).deletePreset(presetModel.deviceID, presetModel.presetID)
            }

            // Errors are ignored, so the row remains for a later pass.
            override fun onError(erroCode: Int) {
            }

        })
    }

    /**
     * desc: 同步图片
     *
     */
    @Synchronized
    fun checkSyncImage(){
        // @Synchronized together with the flag makes a second or concurrent call return at once.
        // The three passes below only start asynchronous requests, so their completions can
        // interleave.
        if (isCheckSync)
            return
        isCheckSync = true
        val deletePresetList = PresetDao.getInstance(context).qeuryCloudDeletePreset()
        if (null != deletePresetList && deletePresetList.isNotEmpty()){
            deletePresetList.forEach {
                ZJLog.d(TAG,"chanckIsSyncImage  cloudDelete "+it)
                // Passing isSyncCloud == 2 stops a failed delete from re-flagging a row whose
                // image was never uploaded.
                deleteCloudImage(it.deviceID,it.presetID,it.fileID,it.isSyncCloud == 2)
            }
        }
        val syncCloudList = PresetDao.getInstance(context).qeuryIsSyncCloud("")
        if (null != syncCloudList && syncCloudList.isNotEmpty()){
            syncCloudList.forEach {
                ZJLog.d(TAG,"chanckIsSyncImage  addImgToCloud "+it)
                // A null callback makes both addImgToCloud and addPresetToDevice take their
                // no-caller branches, which record failures instead of deleting the local image.
                addImgToCloud(it,null)
            }
        }
        val SyncFileIDList = PresetDao.getInstance(context).qeuryIsSyncDeviceFileFlag("")
        if (null != SyncFileIDList && SyncFileIDList.isNotEmpty()){
            SyncFileIDList.forEach {
                ZJLog.d(TAG,"chanckIsSyncImage  SyncFileIDList "+it)
                syncFileID(it)
            }
        }
    }

    /**
     * desc: 请求预置点详情,
     * 从设备端获取预置点列表，并用本地数据库中记录的图片id替换，整个过程避免读取云端的预置点图片
     *
     * @param deviceID 设备id
     * @return List<PresetBean>
     */
    override fun getPresetList(deviceID:String?): List<PresetBean> {
        // Synchronous. An empty result is returned for a missing device id or an empty device
        // list.
        if (deviceID.isNullOrEmpty()) return arrayListOf()
        val daoList = PresetDao.getInstance(context).qeuryIsSyncCloud(deviceID)
        val syncDeviceFileList = PresetDao.getInstance(context).qeuryIsSyncDeviceFileFlag(deviceID)
        val deviceState = HMViewerSdk.getInstance().newDeviceConfigInstance().getPtzPresetInfo(deviceID)
        val presetList = deviceState.presetList
        if (presetList.isNullOrEmpty())
            return arrayListOf()
        if (presetList.size > 1)
            // Sorts the device's own list in place, ascending by presetId.
            presetList.sortBy { it.presetId }
        // One model is reused as the lookup key for every item. PresetModel's equals decides which
        // of these fields must match a database row.
        val presetModel = PresetModel()
        presetList.forEach {
            presetModel.name = it.name
            presetModel.presetID = it.presetId
            presetModel.fileID = it.picId
            presetModel.deviceID = deviceID
            presetModel.focalLength = "0.0"
            // A preset counts as watched only when its id equals the device's watchPresetId.
            presetModel.watched = if (it.presetId == deviceState.watchPresetId) 1 else 0
            presetModel.watchPointPollTime = deviceState.watchTime
            if (null != it.presetPoint){
                presetModel.focalLength = it.presetPoint.z.toString()
            }
            // A database id replaces the device's picId. The sync-device-file list is applied
            // second, so it wins when both lists match.
            if (daoList.contains(presetModel)){
                val indexOf = daoList.indexOf(presetModel)
                if (indexOf != -1)
                    it.picId = daoList[indexOf].fileID
            }
            if (syncDeviceFileList.contains(presetModel)){
                val indexOf = syncDeviceFileList.indexOf(presetModel)
                if (indexOf != -1)
                    it.picId = syncDeviceFileList[indexOf].fileID
            }
        }

        ZJLog.d(TAG,"end presetList = $presetList daoList = $daoList")

        // Returns the device's own list object, now sorted and with picIds replaced.
        return presetList
    }

    /**
     * desc: 删除/取消 一个预置点
     * 同步删除本地/手机存储的预置点图片/设备端图片
     *
     * @param deviceID 设备id
     * @param presetID 预置点id
     * @param deleteWatchPoint 是否删除定时轮巡任务
     * @param resultCallback 回调
     */
    override fun deletePreset(deviceID:String?,presetID:Int,deleteWatchPoint: Boolean, resultCallback: IResultCallback?) {
        if (deviceID.isNullOrEmpty()) return
        // Looked up before deletion, because once the preset is removed from the device its image
        // id can no longer be found.
        val fileID = getFileID(deviceID,presetID)
        if (deleteWatchPoint)
            // Started with a null callback and not awaited, so its outcome doesn't affect this
            // method's result.
            ptzManager.deletePtzWatchPoint(deviceID,null)//删除定时轮巡任务
        ptzManager.deletePtzPresetPoint(deviceID,presetID,object : IResultCallback{
            override fun onSuccess() {
                // After the device removes the preset, the local image is deleted and a cloud
                // delete is started. Success is reported without waiting for the cloud, whose
                // failure is flagged for checkSyncImage.
                deleteLocalImage(fileID)
                deleteCloudImage(deviceID, presetID, fileID, false)
                resultCallback?.onSuccess()
            }

            override fun onError(errorCode: Int) {
                ZJLog.d(TAG,"errorCode = $errorCode")
                resultCallback?.onError(errorCode)
            }

        })
    }

    /**
     * desc: 查看预置点详情
     *
     * @param deviceID 设备id
     * @param fileID 预置点图片id
     * @param imageCloudDataCallback 回调
     * @return 下载任务
     */
    override fun downloadPresetImage(deviceID:String?,fileID:String?,imageCloudDataCallback: IImageCloudDataCallback?): ITask? {
        // Bad arguments report ErrorEnum.ERR and return no task.
        if (deviceID.isNullOrEmpty() || fileID.isNullOrEmpty()){
            imageCloudDataCallback?.onError(ErrorEnum.ERR.intValue())
            return null
        }
        //本地 下载
        val file = File(getFilePathUrl(fileID))
        ZJLog.d(TAG,"file.exists()= ${file.exists()}  filePath = ${file.absolutePath}  fileid = $fileID")
        // A non-empty local copy is served directly, and null is returned because no download task
        // was started.
        if (file.exists() && file.length() > 0){
            imageCloudDataCallback?.onSuccess(file.absolutePath)
            return null
        }
        // Otherwise a cloud download starts. Its task is returned and its results are forwarded
        // unchanged.
        return ptzManager.downloadPtzJpg(deviceID,fileID,object : IImageCloudDataCallback{
            override fun onSuccess(imgPath: String) {
                imageCloudDataCallback?.onSuccess(imgPath)
            }
            override fun onError(errorCode: Int) {
                imageCloudDataCallback?.onError(errorCode)
            }
        })
    }

    /**
     * desc: 控制摄像头转到预置点位置
     *
     * @param deviceID 设备id
     * @param presetID 预置点id
     * @param resultCallback 回调
     */
    override fun ctrlPtzToPresetPoint(deviceID:String?,presetID:Int, resultCallback: IResultCallback?) {
        // Returns without calling resultCallback when the device id is null or empty.
        if (deviceID.isNullOrEmpty()) return
        ptzManager.ctrlPtzToPresetPoint(deviceID,presetID,resultCallback)
    }

    /**
     * desc: 修改一个预置点的名称/图片
     *
     * @param deviceID 设备id
     * @param presetID 预置点id
     * @param name 预置点名称
     * @param picID 预置点图片id
     * @param resultCallback 回调
     */
    override fun updatePreset(deviceID:String?,presetID:Int,name: String?,picID :String?,resultCallback: IResultCallback?) {
        if (deviceID.isNullOrEmpty()) return
        // Only the device is updated. Database rows and local images are left unchanged.
        ptzManager.updatePreset(deviceID,presetID,name, picID, resultCallback)
    }

    /**
     * desc: 设置定时轮巡任务
     *
     * @param deviceID 设备id
     * @param presetID 预置点id
     * @param time 轮巡时间
     * @param resultCallback 回调
     */
    override fun setWatchedPtz(context: Context?,deviceID: String?,presetID: Int,time:Int,resultCallback: IResultCallback?){
        if (deviceID.isNullOrEmpty()) {
            resultCallback?.onError(ErrorEnum.ERR.intValue())
            return
        }
        ptzManager.setPtzWatchPoint(deviceID,presetID,time,object : IResultCallback{
            override fun onSuccess() {
                // Uses the context parameter, not the field. If it is null, the database is not
                // updated and resultCallback is never called, even though the device succeeded.
                if (null != context && !TextUtils.isEmpty(deviceID)) {
                    PresetDao.getInstance(context).checkWatchedPoint(deviceID, presetID)
                    resultCallback?.onSuccess()
                }
            }

            override fun onError(errorCode: Int) {
                resultCallback?.onError(errorCode)
            }

        })
    }

    /**
     * desc: 删除/取消 定时轮巡任务
     *
     * @param deviceID 设备id
     * @param presetID 预置点id
     * @param resultCallback 回调
     */
    override fun deleteWatchedPtz(context: Context?,deviceID: String?,presetID: Int,resultCallback: IResultCallback?){
        if (deviceID.isNullOrEmpty()) {
            resultCallback?.onError(ErrorEnum.ERR.intValue())
            return
        }
        ptzManager.deletePtzWatchPoint(deviceID,object : IResultCallback{
            override fun onSuccess() {
                // As in setWatchedPtz, a null context means neither the database update nor the
                // success callback happens.
                if (null != context && !TextUtils.isEmpty(deviceID)) {
                    PresetDao.getInstance(context).cancelWatched(deviceID,presetID)
                    resultCallback?.onSuccess()
                }
            }

            override fun onError(errorCode: Int) {
                resultCallback?.onError(errorCode)
            }

        })
    }

    /**
     * desc: 设备是否支持预置点
     *
     * @param deviceID 设备id
     */
    override fun isSupportPreset (deviceID:String?): Boolean {
        // A missing device id is treated as unsupported without asking the manager.
        if (deviceID.isNullOrEmpty())
            return false
        return ptzManager.isSupportPreset(deviceID)
    }

    /**
     * desc: 设备是否支持智能巡航
     *
     * @param deviceID 设备id
     */
    override fun isSupportIntelligentCruise (deviceID:String?): Boolean {
        if (deviceID.isNullOrEmpty())
            return false
        return ptzManager.isSupportIntelligentCruise(deviceID)
    }

    override fun setConnectMode(netWorkTypeEnum: NetWorkTypeEnum?) {
        // Null is ignored, so once a mode is set it can only be replaced, never cleared.
        if (null == netWorkTypeEnum)
            return
        this.netWorkTypeEnum = netWorkTypeEnum
    }
}
