/*
 * Downloads recorded camera video for a device, either for a time range or for a list of events,
 * then merges the finished MP4 pieces per camera and reports progress, success or failure to the
 * callback. Construction registers the helper as the SDK's MP4 record listener, so each finished
 * piece arrives through onRecordResult and is grouped in videoMergeMap by camera id and target
 * path. One DownloadCallback per request writes its share of progress into progressMap. Once the
 * summed share reaches 100, merging runs, and a second later the temp folder is removed and the
 * result folder is listed. restore resets the run state between downloads, and onDestroy
 * unregisters the listener and drops the delayed check.
 */
package com.hm.bean

import android.app.Application
import android.os.Handler
import android.os.Looper
import android.text.TextUtils

import com.evlevio.smarthome.viewer.api.HMViewerSdk
import com.evlevio.smarthome.viewer.api.ITask
import com.evlevio.smarthome.viewer.api.ZJLog
import com.evlevio.smarthome.viewer.bean.config.CameraBean
import com.evlevio.smarthome.viewer.bean.config.EventBean
import com.evlevio.smarthome.viewer.bean.config.MediaFileBean
import com.evlevio.smarthome.viewer.callback.IDownloadProgressCallback
import com.evlevio.smarthome.viewer.callback.IRecordMP4Listener
import com.evlevio.smarthome.viewer.constant.ErrorEnum
import com.evlevio.smarthome.viewer.constant.HMRecordTypeEnum
import com.evlevio.smarthome.viewer.constant.VideoEncTypeEnum
import com.evlevio.smarthome.viewer.tools.FileTools
import com.evlevio.smarthome.viewer.util.DateUtils
import com.ixvevan.grus_home_viewer.util.getCurrentDateTimeString
import com.ixvevan.grus_home_viewer.util.timestampToDate
import com.hm.utils.FileUtils

import java.io.File

class HmDownloadVideoHelper(
    private val application: Application,
    private val deviceId: String? = "",
    private val callback: HmDownloadTimeLineVideoCallback?
) : IRecordMP4Listener {

    //录像类型：1003 云录像，1002 SD卡录像
    private var timeLineMode: Int = 1003
    /**
     * Holds only the most recent request's task, because event-list mode overwrites it for each
     * request in a batch; cancelling reaches just this one.
     */
    private var mITask: ITask? = null
    private var downloadDir: String = ""
    /**
     * Blocks a second start from either downloadVideo overload; it is cleared by
     * onDownLoadCompleted and restore.
     */
    private var isDownloading: Boolean = false
    private val handler = Handler(Looper.getMainLooper())

    /**
     * key 为 DownloadMergeBean（camId 和合并之后的保存路径）
     * value 等待合并文件列表
     * */
    private val videoMergeMap = mutableMapOf<DownloadMergeBean, MutableList<MediaFileBean>>()

    /**
     * 下载进度
     * key 为创建时间 createTime
     * value 为进度 percent
     * */
    private val progressMap = mutableMapOf<String, Float>()

    /**
     * One-based position of the next event to request in event-list mode. downloadVideoEventList
     * advances it within a batch of three, and DownloadCallback advances it once every started
     * request has reported completion.
     */
    private var downloadCount: Int = 1
    /**
     * Counts progress callbacks that reported a full download; it is compared with downloadCount
     * to decide when to release the next batch.
     */
    private var endDownloadCount = 0
    /**
     * Each request's share of the overall 100: with 4 events each one contributes 25. Time-range
     * mode leaves it at 100.
     */
    private var countNum = 100f

    private var mEventList: MutableList<EventBean> = mutableListOf()
    /**
     * 65535 when the device has more than one camera and control type 0, otherwise 0. Only the
     * time-range download passes it to the SDK.
     */
    private val camId: Int
    private val isJpegEncType: Boolean
    /**
     * Folder handed to onDownloadSuccess. It is set during merging: camera 0's folder always
     * overwrites it, while other cameras only fill it when it is still empty.
     */
    private var mergeCompleteVideoDir: String? = null

    /**
     * Throws IllegalArgumentException on a null or empty deviceId. The listener registered here
     * stays active until onDestroy.
     */
    init {
        if (deviceId.isNullOrEmpty()){
            throw IllegalArgumentException("deviceId 为空")
        }

        if (timeLineMode != 1003 &&
            timeLineMode != 1002) {
            throw IllegalArgumentException("timeLineMode 参数 有误")
        }

        val cameraConfig = HMViewerSdk.getInstance().newDeviceConfigInstance().getCameraInfo(deviceId)

        val cameraCount =
            HMViewerSdk.getInstance().newDeviceConfigInstance().getCameraCount(deviceId)
        val cameraControlType =
            HMViewerSdk.getInstance().newDeviceConfigInstance().getCameraControlType(deviceId)

        camId =
            if (cameraCount > 1 && cameraControlType.type == 0) {
                65535  //多摄且控制类型为 0 时，所有摄像头一起下载
            } else {
                0 //单路摄像头
            }

        isJpegEncType = isJpegEncType(cameraConfig)

        // timeLineMode still holds its default 1003 at this point, so the cloud temp folder is the
        // one wiped.
        FileUtils.deleteAllFiles(getTempDir())
        HMViewerSdk.getInstance().registerRecordMP4Listener(this)
    }

    /**
     * 录像文件生成回调，按 camId 归入各自的合并列表。
     * 文件名带 "@" 时，"@" 之后的部分为 "通道号_时间.mp4" 或 "通道号.mp4"
     * */
    override fun onRecordResult(reqId: Int, filePath: String?) {
        // Only non-empty paths ending in ".mp4" are grouped; anything else is ignored.
        if (filePath.isNullOrEmpty() || filePath.endsWith(".mp4").not()) {
            return
        }

        if (filePath.contains("@")) {
            val strings = filePath.split("@".toRegex()).dropLastWhile { it.isEmpty() }

            val videoFileName = strings[1]

            val startIndex = videoFileName.lastIndexOf(".")

            //提取文件名部分
            val fileName = videoFileName.substring(0, startIndex)
            var recCamId = 0

            if (fileName.contains("_")) {
                val cameraStr = fileName.substring(0, fileName.indexOf("_"))
                recCamId = cameraStr.toInt()
            } else {
                recCamId = fileName.toInt()
            }

            addRecordVideoPath(recCamId, filePath)
        } else {
            addRecordVideoPath(0, filePath)
        }
    }

    /**
     * 1003 means cloud and any other value means SD card. This choice affects the event-list
     * requests and the temp and download folders; the time-range overload overwrites it with its
     * own argument.
     */
    fun setTimeLineMode(timeLineMode: Int) {
        this.timeLineMode = timeLineMode
    }

    /**
     * An empty list starts nothing and leaves isDownloading false. Otherwise the events are copied
     * into mEventList and the first batch of up to three requests starts.
     */
    fun downloadVideo(eventList: List<EventBean>) {
        if (isDownloading) {
            callback?.onDownloadFail(ErrorEnum.ERR.intValue(), "The video is downloading, please wait for the download to complete")
            return
        }
        isDownloading = eventList.isNotEmpty()
        // Example: 5 events give countNum 20, so each fully downloaded event adds 20 to the summed
        // progress.
        countNum = 100f / if (eventList.isNotEmpty()) eventList.size else 1
        if (eventList.isNotEmpty()) {
            mEventList.clear()
            mEventList.addAll(eventList)
            downloadVideoEventList()
        }
    }

    /**
     * Issues one request covering the whole range for the camera or cameras chosen by camId.
     */
    fun downloadVideo(startTime: String, endTime: String, timeLineMode: Int = 1003) {
        if (isDownloading) {
            callback?.onDownloadFail(ErrorEnum.ERR.intValue(), "The video is downloading, please wait for the download to complete")
            return
        }
        this.timeLineMode = timeLineMode

        isDownloading = true

        var mStartTime = startTime
        var mEndTime = endTime

        // The bounds are compared as strings, so swapping them into order is only meaningful when
        // both use the same fixed-width, lexically sortable format.
        if (mStartTime.compareTo(mEndTime) > 0) {
            mStartTime = endTime
            mEndTime = startTime
        }
        //根据下载类型创建文件
        downloadDir = getDefaultDownloadPath(mStartTime).absolutePath
        com.ixvevan.grus_home_viewer.util.FileUtils.createCacheFile("downLoadedCloudVideo").absolutePath
        ZJLog.i(
            TAG, "startTime = $mStartTime " +
                    "endTime = $mEndTime downloadDir = $downloadDir " +
                    "timeLineMode = $timeLineMode"
        )
        // 1003 requests cloud recordings; any other value requests SD card recordings.
        mITask = if (timeLineMode == 1003) {
            HMViewerSdk.getInstance().newMessageInstance()
                .downloadRecord(deviceId, camId, mStartTime, mEndTime, downloadDir,
                    HMRecordTypeEnum.CLOUD_RECORD_TYPE, DownloadCallback(mStartTime))
        } else {
            HMViewerSdk.getInstance().newMessageInstance()
                .downloadRecord(deviceId, camId, mStartTime, mEndTime, downloadDir,
                    HMRecordTypeEnum.LOCAL_RECORD_TYPE, DownloadCallback(mStartTime))
        }
    }

    /**
     *下载事件列表，每批最多下载 3 个
     */
    private fun downloadVideoEventList(){
        // Example with 7 events: the first call requests indices 0 to 2 and stops with
        // downloadCount at 3. After three completions DownloadCallback raises it to 4, and the
        // next call requests 3 to 5. A final call then requests index 6.
        for (index in downloadCount-1 until mEventList.size){
            val bean = mEventList[index]
            //根据下载类型创建文件
            downloadDir = getDefaultDownloadPath(bean.createTime).absolutePath
            // duration() is scaled by 1000, added to the stamp of createTime, and formatted back
            // into the request's end time.
            val timestampToDate = DateUtils.stampToDate(DateUtils.dateToStamp(bean.createTime) + bean.duration() * 1000L)
            mITask = if (timeLineMode == 1003) {
                HMViewerSdk.getInstance().newMessageInstance()
                    .downloadRecord(deviceId, bean.createTime, timestampToDate, downloadDir,
                        HMRecordTypeEnum.CLOUD_RECORD_TYPE, DownloadCallback(bean.createTime))
            } else {
                HMViewerSdk.getInstance().newMessageInstance()
                    .downloadRecord(deviceId, bean.createTime, timestampToDate, downloadDir,
                        HMRecordTypeEnum.LOCAL_RECORD_TYPE, DownloadCallback(bean.createTime))
            }
            if (downloadCount % 3 != 0){
                downloadCount += 1
            }else{
                break
            }
        }
    }

    /**
     * Cancels only the task in mITask, deletes the download folder if one was set, and resets
     * state so a new download can start.
     */
    fun cancelDownloadVideo() {
        mITask?.cancelRequest()
        if (downloadDir.isNotEmpty()) {
            FileUtils.deleteFiles(File(downloadDir))
        }
        restore()
    }

    /**
     * Unregisters the listener and discards the pending delayed check; run state is not reset
     * here.
     */
    fun onDestroy() {
        HMViewerSdk.getInstance().unregisterRecordMP4Listener(this)
        handler.removeCallbacksAndMessages(null)
        mITask?.cancelRequest()
    }

    /**
     * Each finished piece becomes a MediaFileBean appended to the list for its DownloadMergeBean
     * key, so grouping follows that key's equality over camera id and target path.
     */
    private fun addRecordVideoPath(camId: Int, filePath: String) {

        val mediaBean = MediaFileBean()
        mediaBean.filePath = filePath

        val saveFilePath = getMergeVideoPath(camId, filePath)
        val mergeBean = DownloadMergeBean(camId, saveFilePath) //只对应一路摄像头

        val containsKey = videoMergeMap.containsKey(mergeBean)
        //创建一路摄像头保存的列表
        val mutableListOf = if (containsKey.not()) {
            mutableListOf()
        } else {
            videoMergeMap[mergeBean] ?: mutableListOf()
        }
        mutableListOf.add(mediaBean)
        videoMergeMap[mergeBean] = mutableListOf


        ZJLog.i(
            TAG, "camId = $camId 添加到合并列表 = $filePath " +
                    "合并列表数量 = ${mutableListOf.size}  合并之后的路径 = ${saveFilePath.filePath}"
        )
    }

    /**
     * Each request gets its own instance keyed by its start time, so concurrent requests keep
     * separate entries in progressMap.
     */
    inner class DownloadCallback(private val createTime: String) :
        IDownloadProgressCallback {

        override fun onDownloadProgress(downloadLen: Int, totalLen: Int) {
            ZJLog.i(
                TAG, "onDownloadMedia downloadLen:" + downloadLen
                    + ",totalLen:" + totalLen + " createTime:" + createTime
                        + "  progressMap = " + progressMap + " timeLineMode " + timeLineMode
            )
            // A zero total is reported as a failure and skips the division below; no state is
            // changed.
            if (totalLen == 0) {
                callback?.onDownloadFail(ErrorEnum.ERR.intValue(), "The total length is 0")
                return
            }
            // Example: with 4 events countNum is 25, and a request at 500 of 1000 bytes stores
            // 12.5. numPercent sums every stored share, so it reaches 100 only when all events
            // have reported completion.
            val percent = downloadLen.toFloat() / totalLen * countNum
            progressMap[createTime] = percent
            var numPercent = 0f
            progressMap.keys.toList().forEach {
                numPercent += progressMap[it] ?: 0f
            }
            // The request's own 0 to 100 figure, independent of countNum, decides whether this
            // callback counts as a completion.
            val downloadPercent = downloadLen.toFloat() / totalLen * 100
            if (downloadPercent >= 100) {
                endDownloadCount += 1
            }
            // When every request started so far has completed, the next batch is requested.
            // mEventList is empty in time-range mode, so this applies only to event lists.
            if (downloadCount == endDownloadCount && downloadPercent >= 100 && mEventList.size > 0){
                downloadCount += 1
                downloadVideoEventList()
            }
            ZJLog.i(TAG, "onDownloadMedia downloadLen11:  percent:$percent  numpercent = $numPercent")

            // Both branches report numPercent truncated to an int; reaching 100 also starts
            // merging.
            if (numPercent < 100) {
                callback?.onProgress(numPercent.toInt())
            } else {
                callback?.onProgress(numPercent.toInt())
                ZJLog.i(
                    TAG, " > 99 " +
                            " numpercent = $numPercent countNum = $countNum"
                )
                if (countNum == 100f  && downloadLen == totalLen) {
                    onDownLoadCompleted()
                }else{
                    onDownLoadCompleted()
                }
            }
        }

        /**
         * Forwards the SDK error code with an empty message; no state is reset.
         */
        override fun onError(errorCode: Int) {
            ZJLog.i(TAG, "onDownloadMedia downloadLen123: createTime:$createTime")
            callback?.onDownloadFail(errorCode, "")
        }
    }

    /**
     * Merges each key's pieces into its target file, where a FileTools.mergeMediaFile return of 0
     * counts as success. With nothing recorded it returns quietly, without any callback. Only when
     * every key merges is the final check scheduled; otherwise state is reset and a failure is
     * reported.
     */
    private fun onDownLoadCompleted() {
        isDownloading = false
        if (videoMergeMap.isEmpty()) {
            return
        }

        val mergeBeans = videoMergeMap.keys
        ZJLog.i(TAG, "videoMergeMap size = ${videoMergeMap.size}")
        //文件合并完成个数
        var successCount = 0
        mergeCompleteVideoDir = null

        //遍历所有的摄像头进行合并
        for (mergeBean in mergeBeans) {
            val recordsList = videoMergeMap[mergeBean] ?: continue
            val saveMergeFile = mergeBean.saveMediaFilePath ?: continue
            ZJLog.i(
                TAG, "合并 camId = ${mergeBean.camId} 合并之后路径 = ${saveMergeFile.filePath} 包含的视频数量 = ${recordsList.size}"
            )

            //获取合并之后的文件夹
            val mergeCompleteVideoIndex = saveMergeFile.filePath.lastIndexOf("/")
            // Parent folder of the target, taken up to the last "/": ".../album/D/T_0.mp4" gives
            // ".../album/D". mkdir creates only this last level, not missing ancestors.
            val saveMergeVideoDirPath = saveMergeFile.filePath.substring(0, mergeCompleteVideoIndex)
            val saveMergeVideoDir = File(saveMergeVideoDirPath)
            if (saveMergeVideoDir.exists().not()) {
                //创建合并之后的文件夹
                saveMergeVideoDir.mkdir()
            }

            //保存合并之后的文件夹路径
            if (mergeBean.camId == 0) {
                //保存的是单摄文件夹
                mergeCompleteVideoDir = saveMergeVideoDirPath
            } else {
                //保存的是多摄文件夹，只取第一个
                if (TextUtils.isEmpty(mergeCompleteVideoDir)) {
                    mergeCompleteVideoDir = saveMergeVideoDirPath
                }
            }

            ZJLog.i(
                TAG, "mergeCompleteVideoIndex = $mergeCompleteVideoIndex saveMergeVideoDirPath = $saveMergeVideoDirPath mergeCompleteVideoDir = $mergeCompleteVideoDir"
            )

            val ret = FileTools.mergeMediaFile(recordsList, saveMergeFile)
            if (ret == 0) {
                ZJLog.i(
                    TAG, "合并成功 camId = ${mergeBean.camId} 合并之后的文件夹 = ${saveMergeFile.filePath}"
                )
                successCount++
            }
        }

        //检查是否全部合并完成
        if (successCount == mergeBeans.size) {
            ZJLog.i(TAG, "所有的都已经合并成功了")
            // Runs on the main looper through handler, so onDestroy's
            // removeCallbacksAndMessages(null) discards it if it has not yet run.
            handler.postDelayed({
                //删除存放temp的文件夹
                FileUtils.deleteFiles(getTempDir())
                checkFileValid()
            }, 1000)
        } else {
            restore()
            callback?.onDownloadFail(ErrorEnum.ERR.intValue(), "Failed to merge the video files")
        }
    }

    /**
     * 检查合并之后的文件夹是否可用
     */
    private fun checkFileValid() {
        //释放掉内部缓存的视频列表
        restore()

        //判空是否有数据
        if (mergeCompleteVideoDir.isNullOrEmpty()) {
            // restore has already run above, so every failure reported here leaves the helper
            // ready for a new download.
            callback?.onDownloadFail(ErrorEnum.ERR.intValue(), "The merged folder is empty")
            return
        }

        val mergeCompleteDir = mergeCompleteVideoDir!!

        // listFiles returns null when the path is not a readable directory, and that case is
        // reported like an empty folder. Every entry listed in the folder is passed on success.
        val files = File(mergeCompleteDir).listFiles()

        if (files.isNullOrEmpty()) {
            callback?.onDownloadFail(ErrorEnum.ERR.intValue(), "There are no files in the folder")
            return
        }
        ZJLog.i(
            TAG, "查询到的合并之后的视频数量 = ${files.size} " +
                    "查询的文件夹路径 = $mergeCompleteVideoDir"
        )
        callback?.onDownloadSuccess(mergeCompleteDir, files)
    }

    /**
     * 获取temp文件夹
     */
    private fun getTempDir(): File {

        // 1003 selects the cloud temp folder; any other mode selects the SD-card temp folder.
        val dir = if (timeLineMode == 1003) {
            com.ixvevan.grus_home_viewer.util.FileUtils.createCacheFile("downLoadedCloudVideo/temp/")
        } else {
            FileUtils
                .createFile(application, "downLoadedSDCardVideo/temp/")
            com.ixvevan.grus_home_viewer.util.FileUtils.createCacheFile("downLoadedSDCardVideo/temp/")
        }

        return dir
    }

    /**
     * Returns the run fields to their initial values and clears isDownloading; mITask,
     * mergeCompleteVideoDir and timeLineMode are kept.
     */
    private fun restore() {
        downloadDir = ""
        videoMergeMap.clear()
        progressMap.clear()
        downloadCount = 1
        endDownloadCount = 0
        countNum = 100f
        mEventList.clear()
        isDownloading = false
    }

    /**
     * 生成文件合并之后的保存路径：album/日期/当前时间_camId.mp4
     * */
    private fun getMergeVideoPath(camId: Int, filePath: String): MediaFileBean {
        // The target file is named with the current date-time string plus "_camId.mp4", placed in
        // the folder from getDownloadPath.
        val fileName = getCurrentDateTimeString()

        val itemPath = filePath.replace("temp/", "")

        val saveMergeVideoDir = itemPath.substring(0, itemPath.lastIndexOf("/"))

        val mergeBean = MediaFileBean()
        // Names the file after the current time and the camera, so two cameras merged in the same
        // second get different paths.
        mergeBean.filePath = "${getDownloadPath()}/${fileName}_${camId}.mp4"
        return mergeBean
    }

    /**
     * 合并之后文件的存放目录：album/日期
     */
    private fun getDownloadPath(): String {
        // Builds the folder as "album/" plus timestampToDate() through createCacheFile.
        val time = timestampToDate()
        return com.ixvevan.grus_home_viewer.util.FileUtils.createCacheFile("album/$time").absolutePath
    }

    /**
     * True only when the first streamer's encodeType is the JPEG enum constant, compared by
     * identity. A null or empty list, or a null first entry, gives false.
     */
    fun isJpegEncType(camInfo: CameraBean): Boolean {
        val streamerList = camInfo.streamerList
        if (streamerList.isNullOrEmpty()) {
            return false
        }
        val streamBean = streamerList[0] ?: return false
        return streamBean.videoParam.encodeType === VideoEncTypeEnum.JPEG
    }

    /**
     * 根据录像类型返回下载目录
     */
    private fun getDefaultDownloadPath(createTime: String): File {
        // Every request of one mode gets the same folder, so all pieces of a batch are written
        // into one directory.
        return if (timeLineMode == 1003) {
            com.ixvevan.grus_home_viewer.util.FileUtils.createCacheFile("downLoadedCloudVideo")
        } else {
            com.ixvevan.grus_home_viewer.util.FileUtils.createCacheFile("downLoadedSDCardVideo")
        }
    }

    companion object {
        const val TAG = "DownloadVideoHelper"
    }

}
