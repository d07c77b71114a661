/*
 * Downloads a camera's recorded video, either for one time range or for a list of events, then
 * merges the MP4 segments per channel and reports the result to the callback. downloadVideo starts
 * an SDK task that writes into a temp directory. Each DownloadCallback tracks its share of overall
 * progress and starts the next batch of events. onRecordResult collects every reported MP4 path
 * into videoMergeMap by channel. At 100 percent, onDownLoadCompleted merges each list, deletes the
 * temp directory after a delay, and checkFileValid reports the merged folder. restore resets the
 * shared counters, maps and busy flag.
 */
package com.hm.pass.utils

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
import com.hm.bean.DownloadMergeBean
import com.hm.pass.constant.CameraControlTypeEnum
import com.hm.utils.FileUtils

import java.io.File

/**
 *  下载视频辅助类
 *
 *  @param application
 *  @param deviceId
 *  @param callback 下载结果回调
 *
 */
class DownloadVideoHelper(
    private val application: Application,
    private val deviceId: String? = "",
    private val callback: DownloadTimeLineVideoCallback?
) : IRecordMP4Listener {

    companion object {
        /**
         * Tag passed to every ZJLog call in this class.
         */
        const val TAG: String = "DownloadVideoHelper"
    }

    /**
     * Holds the task started most recently; in event-list mode each new download overwrites it, so
     * cancelRequest reaches only the last one stored.
     */
    private var mITask: ITask? = null//任务接口

    /**
     * Folder whose listing goes to onDownloadSuccess; cleared when merging starts and set during
     * merging. restore does not clear it.
     */
    private var mergeCompleteVideoDir: String? = null

    /**
     * Main-looper handler, used to run temp cleanup and the final report one second after merging.
     */
    private val handler: Handler = Handler(Looper.getMainLooper())

    /// 时间轴类型 1002:录像视频时间轴 1003:云录像时间轴
    private var timeLineMode: Int = 1003

    /// 当前下载目录
    private var downloadDir: String = ""


    ///key = 通道Id，value=下载视频文件列表
    private val videoMergeMap = mutableMapOf<DownloadMergeBean, MutableList<MediaFileBean>>()

    /**
     * 65535 when the device has several cameras and control type HM_VIEWER_CAMCONTROL_ALL,
     * otherwise 0; only the time-range download passes it to the SDK.
     */
    private val camId: Int
    /**
     * Computed once at construction; when true, "_jpeg" is appended to every download directory
     * name.
     */
    private val isJpegEncType: Boolean//首路码流是否为 JPEG 编码

    /**
     * Key is a download's createTime, value is that download's contribution to the overall
     * percentage (0..countNum); the sum of all values is what the callback sees.
     */
    private val progressMap = mutableMapOf<String, Float>()

    /**
     * One-based position of the next event to start; downloadVideoEventList begins at index
     * downloadCount - 1.
     */
    private var downloadCount = 1

    /**
     * Incremented on every progress callback that reports 100 percent, so it counts completion
     * reports rather than distinct downloads.
     */
    private var endDownloadCount = 0

    /**
     * Weight of one download in the overall percentage, e.g. 4 events give 25; stays 100 for a
     * time-range download.
     */
    private var countNum = 100f

    /**
     * Copy of the events being downloaded; empty in time-range mode, which keeps DownloadCallback
     * from starting further batches.
     */
    private var mEventList = mutableListOf<EventBean>()

    /**
     * 是否正在下载
     */
    private var isDownloading = false


    /**
     * Rejects a null or empty deviceId before anything else. Reads the camera setup to fix camId
     * and isJpegEncType, empties the temp directory and registers for MP4 results, which onDestroy
     * must undo.
     */
    init {
        if (deviceId.isNullOrEmpty()) {
            throw IllegalArgumentException("deviceId 为空")
        }
        if (timeLineMode == 1003 || timeLineMode == 1002) {
        } else {
            throw IllegalArgumentException("timeLineMode 参数 有误")
        }
        val cameraInfo =
            HMViewerSdk.getInstance().newDeviceConfigInstance().getCameraInfo(deviceId)
        val mCameraSize =
            HMViewerSdk.getInstance().newDeviceConfigInstance().getCameraCount(deviceId)
        val camControlType =
            HMViewerSdk.getInstance().newDeviceConfigInstance().getCameraControlType(deviceId)
        // Example: two cameras with control type ALL give 65535; one camera gives 0.
        camId = if (mCameraSize > 1 && camControlType == CameraControlTypeEnum.HM_VIEWER_CAMCONTROL_ALL) {
            65535
        } else {
            0
        }
        isJpegEncType = isJpegEncType(cameraInfo)
        // timeLineMode still holds its default 1003 here, so only the cloud temp directory is
        // emptied.
        FileUtils.deleteAllFiles(getTempDir())
        HMViewerSdk.getInstance().registerRecordMP4Listener(this)

    }


    /**
     * Cancels the stored task, deletes the current download directory and resets state, so
     * downloadVideo can be called again.
     */
    fun cancelDownloadVideo() {
        mITask?.cancelRequest()
        if (downloadDir.isNotEmpty()) {
            FileUtils.deleteFiles(File(downloadDir))
        }
        restore()
    }

    /**
     * 下载时间线的特定的两个时间内的视频并且合并
     * @param startTime 开始时间timeline时间格式
     * @param endTime 结束时间 timeline时间格式
     */
    fun downloadVideo(startTime: String, endTime: String) {
        // Only one download runs at a time; a second call gets a failure and the running one is
        // untouched.
        if (isDownloading) {
            callback?.onDownloadFail(ErrorEnum.ERR.intValue(), "The video is downloading, please wait for the download to complete")
            return
        }

        isDownloading = true

        val realStartTime: String
        val realEndTime: String

        // Plain string comparison: if the arguments arrive reversed, they are swapped so the start
        // never follows the end.
        if (startTime.compareTo(endTime) > 0) {
            realStartTime = endTime
            realEndTime = startTime
        } else {
            realStartTime = startTime
            realEndTime = endTime
        }

        // Per-request directory named after the start time, plus "_jpeg" for JPEG streams.
        downloadDir = getDefaultDownloadPath(realStartTime).absolutePath
        ZJLog.i(
            TAG,
            "startTime = " + realStartTime + " endTime = " + realEndTime + " downloadDir = " + downloadDir + " timeLineMode = " + timeLineMode
        );
        /// 按时间线类型调用不同的下载接口
        mITask = if (timeLineMode == 1003) {
            // Mode 1003 requests cloud records and any other value local records; the callback is
            // keyed by the start time.
            HMViewerSdk.getInstance().newMessageInstance().downloadRecord(
                deviceId,
                camId,
                realStartTime,
                realEndTime,
                downloadDir,
                HMRecordTypeEnum.CLOUD_RECORD_TYPE,
                DownloadCallback(realStartTime)
            )
        } else {
            HMViewerSdk.getInstance().newMessageInstance().downloadRecord(
                deviceId,
                camId,
                realStartTime,
                realEndTime,
                downloadDir,
                HMRecordTypeEnum.LOCAL_RECORD_TYPE,
                DownloadCallback(realStartTime)
            )
        }
    }

    /**
     * 支持多个视频下载合并
     */
    fun downloadVideo(eventList: List<EventBean>) {
        if (isDownloading) {
            callback?.onDownloadFail(ErrorEnum.ERR.intValue(), "The video is downloading, please wait for the download to complete")
            return
        }

        isDownloading = true

        // Example: 3 events give 33.33 each, so three finished downloads add up to about 100. An
        // empty list starts nothing, clears the busy flag and reports a failure.
        countNum = 100f / if (eventList.isNotEmpty()) eventList.size else 1


        if (eventList.isNotEmpty()) {
            mEventList.clear()
            mEventList.addAll(eventList)

            downloadVideoEventList()


        } else {
            restore()
            callback?.onDownloadFail(ErrorEnum.ERR.intValue(), "The event list is empty")
        }

    }

    /**
     * Starts events in batches of three. First call: index 0 at count 1, index 1 at count 2, index
     * 2 at count 3, then break with downloadCount 3. DownloadCallback raises it to 4, so the next
     * call resumes at index 3.
     */
    private fun downloadVideoEventList() {
        for (index in downloadCount - 1 until mEventList.size) {
            val eventBean = mEventList[index]

            // Overwritten for each event, so after a batch it names only the last event's
            // directory.
            downloadDir = getDefaultDownloadPath(eventBean.createTime).absolutePath
            // End time is the start stamp plus duration() times 1000, e.g. a duration of 30 ends
            // 30000 ms later.
            val realEndTime = DateUtils.stampToDate(
                DateUtils.dateToStamp(eventBean.createTime) + eventBean.duration() * 1000L
            )

            /// 按时间线类型调用不同的下载接口
            mITask = if (timeLineMode == 1003) {
                // This overload takes no channel id, unlike the time-range request.
                HMViewerSdk.getInstance().newMessageInstance().downloadRecord(
                    deviceId,
                    eventBean.createTime,
                    realEndTime,
                    downloadDir,
                    HMRecordTypeEnum.CLOUD_RECORD_TYPE,
                    DownloadCallback(eventBean.createTime)
                )
            } else {
                HMViewerSdk.getInstance().newMessageInstance().downloadRecord(
                    deviceId,
                    eventBean.createTime,
                    realEndTime,
                    downloadDir,
                    HMRecordTypeEnum.LOCAL_RECORD_TYPE,
                    DownloadCallback(eventBean.createTime)
                )
            }
            /// 每批最多下载三个视频
            if (downloadCount % 3 == 0) {
                // Stops the batch when downloadCount is a multiple of 3; if the list ends first,
                // the loop ends with downloadCount past the last index.
                break
            }
            downloadCount++
        }

    }


    /**
     * Bound to one download's createTime, so progress from concurrent downloads lands in separate
     * progressMap entries.
     */
    inner class DownloadCallback(private val createTime: String) : IDownloadProgressCallback {
        override fun onDownloadProgress(downloadLen: Int, totalLen: Int) {
            ZJLog.i(
                TAG,
                "onDownloadMedia downloadLen:" + downloadLen + ",totalLen:" + totalLen + " createTime:" + createTime + "  progressMap = " + progressMap.toString() + " timeLineMode " + timeLineMode
            );
            // Reports the failure without resetting any state.
            if (totalLen == 0) {
                callback?.onDownloadFail(ErrorEnum.ERR.intValue(), "The total length is 0")
                return;
            }
            val percent = downloadLen * 1f / totalLen

            // Example: 50 of 100 bytes with countNum 25 gives 12.5 for this entry.
            val percentNum = percent * countNum
            progressMap[createTime] = percentNum
            var numpercent = 0f
            // Sums all entries, e.g. 25 + 25 + 12.5 = 62.5, which is reported as 62.
            for (key in progressMap.keys) {
                var value = progressMap[key]
                numpercent += if (null != value) {
                    value
                } else {
                    0f
                }
            }

            val downloadPercent = percent * 100;

            if (downloadPercent >= 100f) {
                endDownloadCount++
            }

            // The next batch starts only once the 100 percent reports match the number of events
            // started, and only in event-list mode.
            if (downloadCount == endDownloadCount && downloadPercent >= 100f && mEventList.size > 0) {
                downloadCount++
                downloadVideoEventList()
            }

            ZJLog.i(
                TAG,
                "onDownloadMedia downloadLen11:  percent:" + percentNum + "  numpercent = " + numpercent
            );
            // Both branches report progress; at 100 or more, merging also starts, but it does
            // nothing until onRecordResult has filled videoMergeMap.
            if (numpercent < 100f) {
                callback?.onProgress(numpercent.toInt())
            } else {

                callback?.onProgress(numpercent.toInt())

                ZJLog.i(TAG, " > 99  numpercent = " + numpercent + " countNum = " + countNum)

                if (countNum == 100f && downloadLen == totalLen) {
                    onDownLoadCompleted()
                } else {
                    onDownLoadCompleted()
                }
            }


        }

        /**
         * Forwards the SDK error code with an empty message; nothing is reset here, so
         * isDownloading stays set until cancelDownloadVideo or restore.
         */
        override fun onError(errorCode: Int) {
            ZJLog.i(TAG, "onDownloadMedia downloadLen123: createTime:" + createTime);
            callback?.onDownloadFail(errorCode, "")
        }
    }


    /**
     *
     * @param timeLineMode 时间线模式 1002:录像视频时间轴 1003:云录像时间轴
     */
    fun setTimeLineMode(timeLineMode: Int) {
        // Unvalidated: any value other than 1003 is treated as local recording. It is read at each
        // request and each directory lookup.
        this.timeLineMode = timeLineMode
    }

    /**
     *
     * @param camId 设备通道id
     * @param filePath 下载完之后的文件的路径
     */
    private fun addRecordVideoPath(camId: Int, filePath: String) {
        val mediaFilePath = MediaFileBean()
        mediaFilePath.filePath = filePath

        // getMergeVideoPath embeds the current time, so each call builds a key with a fresh target
        // path.
        val mergeVideoPath = getMergeVideoPath(camId, filePath)

        val mergeBean = DownloadMergeBean(camId, mergeVideoPath)

        // Appends to the existing list when an equal key is already present, otherwise starts a
        // new list.
        val videoList = if (videoMergeMap.containsKey(mergeBean)) {
            videoMergeMap[mergeBean] ?: mutableListOf()
        } else {
            mutableListOf()
        }

        videoList.add(mediaFilePath)
        videoMergeMap[mergeBean] = videoList

        ZJLog.i(
            TAG,
            "camId = " + camId + " 添加到合并列表 = " + filePath + " 合并列表数量 = " + videoList.size + "  合并之后的路径 = " + mergeVideoPath.filePath
        )
    }

    /**
     * 获取合并之后的路径
     */
    private fun getMergeVideoPath(camId: Int, filePath: String): MediaFileBean {
        val temFileDir = filePath.replace("temp/", "")

        val lastIndex = temFileDir.lastIndexOf("/")

        val saveDitPath = temFileDir.substring(0, lastIndex)

        val mediaFilePath = MediaFileBean()
        mediaFilePath.filePath =
            saveDitPath + "/" + System.currentTimeMillis() + "_" + camId + ".mp4"
        return mediaFilePath
    }

    private fun onDownLoadCompleted() {
        // With no collected MP4s it returns without calling the callback.
        if (videoMergeMap.isNullOrEmpty()) {
            return
        }

        val mergeKeys = videoMergeMap.keys

        ZJLog.i(TAG, "videoMergeMap size = " + videoMergeMap.size)

        var completedMergeCount = 0
        mergeCompleteVideoDir = null


        for (mergeKey in mergeKeys) {


            val videoList = videoMergeMap[mergeKey]

            if (null == videoList || null == mergeKey.saveMediaFilePath) {
                continue
            }

            ZJLog.i(
                TAG,
                "合并 camId = " + mergeKey.camId + " 合并之后路径 = " + mergeKey.saveMediaFilePath.filePath + " 包含的视频数量 = " + videoList.size
            )


            val mergeCompleteVideoIndex = mergeKey.saveMediaFilePath.filePath.lastIndexOf("/")

            // The part before the last "/" is the directory of the merged file.
            val saveMergeVideoDirPath = mergeKey.saveMediaFilePath.filePath.substring(
                0,
                mergeCompleteVideoIndex
            )

            val folder = File(saveMergeVideoDirPath)
            if (!folder.exists()) {
                // mkdir creates only the last path level.
                folder.mkdir()
            }

            /// 通道0的合并目录优先
            if (mergeKey.camId == 0) {
                mergeCompleteVideoDir = saveMergeVideoDirPath
            } else if (TextUtils.isEmpty(mergeCompleteVideoDir)) {
                mergeCompleteVideoDir = saveMergeVideoDirPath
            }

            ZJLog.i(
                TAG,
                "mergeCompleteVideoIndex = " + mergeCompleteVideoIndex + " saveMergeVideoDirPath = " + saveMergeVideoDirPath + " mergeCompleteVideoDir = " + mergeCompleteVideoDir
            );

            // A return value of 0 counts as a successful merge for this channel.
            val ret = FileTools.mergeMediaFile(videoList, mergeKey.saveMediaFilePath)

            if (ret == 0) {
                ZJLog.i(
                    TAG,
                    "合并成功 camId = " + mergeKey.camId + " 合并之后的文件夹 = " + mergeKey.saveMediaFilePath.filePath
                )
                completedMergeCount++
            }

        }

        // Cleanup and the final report run only if every channel merged; otherwise state is reset
        // and a failure is reported.
        if (completedMergeCount == mergeKeys.size) {
            ZJLog.i(TAG, "所有的都已经合并成功了")

            handler.postDelayed({
                FileUtils.deleteFiles(getTempDir())
                checkFileValid()
            }, 1000)
        } else {
            restore()
            callback?.onDownloadFail(ErrorEnum.ERR.intValue(), "Video merge failed")
        }
    }

    /**
     * restore runs first, so code inside the callback can start a new download. Success reports
     * every file in the folder, including files merged by earlier downloads.
     */
    private fun checkFileValid() {
        restore()
        if (mergeCompleteVideoDir.isNullOrEmpty()) {
            callback?.onDownloadFail(ErrorEnum.ERR.intValue(), "The merged folder is empty")
            return
        }

        val file = File(mergeCompleteVideoDir as String)

        val mergeFiles = file.listFiles()


        if (null == mergeFiles || mergeFiles.isEmpty()) {
            callback?.onDownloadFail(
                ErrorEnum.ERR.intValue(),
                "There are no files in the folder"
            )
            return
        } else {
            ZJLog.i(
                TAG,
                "查询到的合并之后的视频数量 = " + mergeFiles.size + " 查询的文件夹路径 = " + mergeCompleteVideoDir
            )
            callback?.onDownloadSuccess(mergeCompleteVideoDir as String, mergeFiles)
        }
    }

    override fun onRecordResult(reqId: Int, filePath: String?) {
        if (!TextUtils.isEmpty(filePath)) {

            if (filePath?.endsWith(".mp4") == true) {
                if (filePath.contains("@")) {
                    /// 这里根据"@"字符分割，第二段是通道Id

                    val splitResults =
                        filePath.split("@")
                    val results =
                        splitResults.dropLastWhile { it.isEmpty() }.toTypedArray()

                    val lastIndex = results[1].lastIndexOf(".")

                    val filePathChannelId = results[1].substring(0, lastIndex)

                    val channelId: Int
                    /// 全景可能 filePathChannelId 是 0_1 这种形式，下划线前面是通道Id
                    if (filePathChannelId.contains("_")) {
                        val index = filePathChannelId.indexOf("_")

                        val channelIdStr = filePathChannelId.substring(0, index)

                        channelId = channelIdStr.toInt()
                    } else {
                        channelId = filePathChannelId.toInt()
                    }

                    addRecordVideoPath(channelId, filePath)
                } else {
                    addRecordVideoPath(0, filePath)
                }
            }

        }
    }

    /**
     *  判断相机首路码流是否为 JPEG 编码
     */
    fun isJpegEncType(camInfo: CameraBean): Boolean {
        // Looks only at the first stream; a missing or empty stream list gives false.
        var isJpegEnc = false
        val streamerList = camInfo.streamerList
        if (!streamerList.isNullOrEmpty()) {
            val streamBean = streamerList[0] ?: return isJpegEnc
            if (streamBean.videoParam.encodeType == VideoEncTypeEnum.JPEG) {
                isJpegEnc = true
            }
        }
        return isJpegEnc
    }


    private fun getTempDir(): File {
        // Mode 1003 uses the cloud temp directory and every other mode the record one; deleting
        // this directory removes all per-request download directories.
        return if (timeLineMode == 1003) {
            FileUtils.createFile(application, "Care/app_cache/download/cloud/temp/")
        } else {
            FileUtils.createFile(application, "Care/app_cache/download/record/temp/")
        }
    }

    private fun getDefaultDownloadPath(createTime: String): File {
        // Builds the directory as temp path + createTime, with "_jpeg" appended when
        // isJpegEncType.
        return if (timeLineMode == 1003) {
            FileUtils.createFile(
                application,
                "Care/app_cache/download/cloud/temp/" + "$createTime${if (isJpegEncType) "_jpeg" else ""}"
            )
        } else {
            FileUtils.createFile(
                application,
                "Care/app_cache/download/record/temp/" + "$createTime${if (isJpegEncType) "_jpeg" else ""}"
            )
        }
    }

    /**
     * Clears per-download state so the next downloadVideo starts from count 1 with weight 100;
     * mITask and mergeCompleteVideoDir are kept.
     */
    private fun restore() {
        downloadDir = ""
        ///key = 通道Id，value=下载视频文件列表
        videoMergeMap.clear()
        progressMap.clear()
        downloadCount = 1
        endDownloadCount = 0
        countNum = 100f
        mEventList.clear()
        isDownloading = false
    }

    /**
     * 销毁
     */
    fun onDestroy() {
        // Unregisters the MP4 listener registered in init and cancels the last stored task.
        HMViewerSdk.getInstance().unregisterRecordMP4Listener(this)
        handler.removeCallbacksAndMessages(null)
        mITask?.cancelRequest()
    }
}
