/*
 * Drives one camera video stream (live, device recording or cloud recording) from opening through
 * hardware decoding to teardown, using the viewer SDK for stream handles and a YHardDecoder for
 * frames. Each start method runs under a mutex on an IO coroutine: it closes any current stream,
 * arms an open timeout, opens the new stream and registers a BaseTask so the SDK reports state
 * into mediaStreamStateCallback. When that callback sees CREATE for a new stream id, it calls
 * readyDecode. readyDecode builds the decoder and starts a timer that pulls frames, reports
 * first-frame, end-time and no-data events, and stops the stream when needed. initStream must come
 * first, since every open uses its deviceId, and release undoes everything, including the
 * recording listener registered at construction.
 */
package com.evlevio.smarthome.viewer.ui.optimize

import android.app.Application
import android.os.Build
import android.text.TextUtils
import android.view.Surface
import java.util.Collections

import androidx.annotation.RequiresApi

import com.evlevio.smarthome.viewer.api.HMViewerSdk
import com.evlevio.smarthome.viewer.api.ZJLog
import com.evlevio.smarthome.viewer.api.impl.BaseTask
import com.evlevio.smarthome.viewer.api.ui.HMMediaRenderView
import com.evlevio.smarthome.viewer.bean.config.StreamBean
import com.evlevio.smarthome.viewer.bean.config.StreamDescBean
import com.evlevio.smarthome.viewer.bean.config.VideoParamBean
import com.evlevio.smarthome.viewer.business.impl.AudioDevice
import com.evlevio.smarthome.viewer.business.impl.NativeInternal
import com.evlevio.smarthome.viewer.callback.IDeviceP2PStatusListener
import com.evlevio.smarthome.viewer.callback.IHMMediaCallback
import com.evlevio.smarthome.viewer.callback.IMediaStreamStateCallback
import com.evlevio.smarthome.viewer.callback.IRecordMP4Listener
import com.evlevio.smarthome.viewer.constant.ErrorEnum
import com.evlevio.smarthome.viewer.constant.VODTypeEnum
import com.evlevio.smarthome.viewer.constant.VideoEncTypeEnum
import com.evlevio.smarthome.viewer.util.handleTimeToStamp
import com.hm.pass.nativeimpl.NativeMediaPlayer
import com.hm.utils.startTimer

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

@RequiresApi(Build.VERSION_CODES.LOLLIPOP)
class YPStreamManager {
    /**
     * These are the three values stored in streamType; pause, resume and switch check it, and the
     * decode loop skips timestamp handling for STREAM_TYPE_REALTIME.
     */
    companion object {
        const val STREAM_TYPE_REALTIME: Int = 0 //直播
        const val STREAM_TYPE_RECORD: Int = 1   //录像
        const val STREAM_TYPE_CLOUD: Int = 2    //云存
    }

    internal val TAG = "YPStream"

    /**
     * Start, async stop and readyDecode coroutines run here; SupervisorJob keeps one failed child
     * from cancelling the others, and each launched job is also kept in scopeJobs so release can
     * cancel it.
     */
    private val scope = CoroutineScope(Dispatchers.IO + SupervisorJob())
    private val scopeJobs: MutableList<Job> = Collections.synchronizedList(mutableListOf<Job>())

    /**
     * Serialises the start methods, async stopStream and readyDecode, so one stream is closed
     * before the next is opened and mStreamId is not changed mid-sequence; stopStream(true) and
     * the timers run outside it.
     */
    private val mutex = Mutex()

    private var deviceId: String = ""//摄像机deviceId
    private var timeoutMillSec: Long = 15_000//超时时间
    private var threadSpeed: Int = 40//解码速度

    internal var streamType: Int = 0//视频流类型
    /**
     * 0 means no open stream, -1 is what openStream treats as a failed live open, and a positive
     * value is an open handle; every SDK call and listener registration is keyed by it.
     */
    internal var mStreamId: Int = 0//sdk返回的streamId
    private var streamIndex: Int = 0//码流索引

    private var createStreamListener: OnCreateStreamListener? = null
    /**
     * Last stream id whose success state was handled; onSuccess only runs the CREATE path when a
     * different id arrives, so repeated reports for the same stream do not rebuild the decoder.
     */
    private var currStreamId = 0

    /**
     * Incremented by each decode tick that gets no frame and reset by a frame, a start, resume,
     * scale change or stop. At the default 40 ticks per second, passing 160 takes 161 ticks of 25
     * ms, about 4 seconds without data.
     */
    internal var noVideoDataCount = 0//连续获取不到视频数据的次数
    internal val MAX_NO_VIDEO_COUNT = 160 //错误回调需要的判断值
    private var decodeTimer: Job? = null
    private var openStreamTimeOut: Job? = null

    /**
     * Set while a record or cloud stream is paused so the decode loop does not treat the missing
     * frames as a failure.
     */
    internal var pauseRecordStreamTag = false

    internal var isFirstShow = false//是否首次出图

    private var videoParam: VideoParamBean? = null

    private var videoEncType: VideoEncTypeEnum = VideoEncTypeEnum.UNKNOWN

    /**
     * Compared against the frame time divided by 1000; -1 disables the check, which is what live
     * streams use.
     */
    internal var endTimeStamp : Int = -1 //结束时间时间戳

    private var speedScale: Int = 1
    private var timeLineSpeed: Double = 1.0;

    /**
     * 硬解码器就绪
     */
    var hardDecoderBeReadyCallback: OnHardDecodeBeReadyCallback? = null
        set(value) {
            field = value
        }
    /**
     * 判断是否存在异常关闭视频流
     */
    var playCB: HMMediaRenderView.PlayCallback? = null
        set(value) {
            field = value
        }
    var streamCreateCB: HMMediaRenderView.StreamChannelCreatedCallback? = null
        set(value) {
            field = value
        }
    /**
     * 当首帧被展示时
     */
    var firstFrameShowCB: HMMediaRenderView.FirstVideoFrameShowCallback? = null
        set(value) {
            field = value
        }
    /**
     * 音频分贝回调
     */
    var talkVolumeCB: HMMediaRenderView.TalkVolumeCallback? = null
    var hardDecoder: YHardDecoder? = null

    var mediaCallBack: IHMMediaCallback? = null

    private var liveStreamTask: BaseTask? = null

    private var recordMP4Listener: IRecordMP4Listener? = null

    internal var timeStampChangedCallback: HMMediaRenderView.TimeStampChangedCallback? = null

    /**
     * Registered once in init and removed only in release; it forwards SDK recording results to
     * whichever listener startLocalRecord last set, or drops them when none is set.
     */
    private val sdkRecordMp4Listener = IRecordMP4Listener { i, s ->
        recordMP4Listener?.onRecordResult(i, s)
    }

    init {
        NativeInternal.getInstance().addRecordMP4Listener(sdkRecordMp4Listener)
    }

    /**
     * 初始化播放参数
     */
    fun initStream(
        deviceId: String,
        timeoutMillSec: Long,
        threadSpeed: Int,
        streamCreateCB: HMMediaRenderView.StreamChannelCreatedCallback?,
        firstFrameShowCB: HMMediaRenderView.FirstVideoFrameShowCallback?,
        playCB: HMMediaRenderView.PlayCallback?
    ) {
        // Callbacks passed here are kept until release clears them. threadSpeed is capped at 60
        // ticks per second, and the encoding of the device's first configured stream is cached in
        // videoEncType. A JPEG encoding throws before any stream is opened.
        this.deviceId = deviceId
        this.timeoutMillSec = timeoutMillSec
        this.threadSpeed = threadSpeed
        this.streamCreateCB = streamCreateCB
        this.firstFrameShowCB = firstFrameShowCB
        this.playCB = playCB
        if(this.threadSpeed > 60){
            this.threadSpeed = 60
        }
        videoEncType = getVideoEncType()
        if (videoEncType == VideoEncTypeEnum.JPEG) {
            throw IllegalArgumentException("此播放器现在不支持JPEG流")
        }
    }

    /**
     * 新开视频流
     */
    fun startCloudStream(
        startTime: String,
        callback: HMMediaRenderView.TimeStampChangedCallback?,
        listener: OnCreateStreamListener?
    ) {
        startCloudStream(startTime, "", callback, listener)
    }

    /**
     * 启动本地录制，在startRealTimeStream()之后
     */
    fun startLocalRecord(
        filePath: String?,
        recordMP4Listener: IRecordMP4Listener?,
        runnable: Runnable?
    ) {
        // 监听本地录制结果
        this.recordMP4Listener = recordMP4Listener
        // Records whatever stream mStreamId currently holds, so a live stream must already be
        // open; the result arrives later through sdkRecordMp4Listener.
        ZJLog.i(TAG, "startRecord streamId:$mStreamId,filePath:$filePath")
        HMViewerSdk.getInstance().streamInstance.startRecordLiveStreamWithHandle(mStreamId, filePath)
    }

    /**
     * 暂停打开视频流，仅支持录像流和云存流
     */
    fun pauseRecordStream() {
        if (streamType == STREAM_TYPE_REALTIME) {
            ZJLog.i(TAG, "pauseRecordStream only support record streaming & cloud streaming")
            return
        }
        ZJLog.i(TAG, "pauseRecordStream mStreamId:$mStreamId")
        // Only an open handle is paused; the tag is set first so the decode loop's no-data check
        // does not close the paused stream.
        if (mStreamId > 0) {
            pauseRecordStreamTag = true
            HMViewerSdk.getInstance().streamInstance.pauseStreamWithHandle(mStreamId)
        }
    }

    fun activateVoice(application: Application) {
        // Uses the current mStreamId, so it only refers to a real stream after one has been
        // opened.
        AudioDevice.getInstance().activateVoice(application, deviceId, mStreamId)
        AudioDevice.getInstance().setTalkVolumeCallbackToFiled(talkVolumeCB)
    }

    /**
     * 启动手机硬解码model硬解码
     */
    fun hardDecodeConfigure(surface: Surface) {
        // Only acts once readyDecode has created the decoder, which hardDecoderBeReadyCallback
        // signals.
        hardDecoder?.startDecode(surface)
    }

    /**
     * 释放资源
     */
    fun mediaCodeRelease() {
        hardDecoder?.flush()
        hardDecoder?.release()
        hardDecoder = null
    }

    /**
     * 释放所有资源并关闭视频流
     */
    fun release() {
        ZJLog.i(TAG, "release start")
        // Performs the same teardown as _asyncStopStream, plus removal of the recording listener
        // registered in init, audio destruction, cancellation of every pending job and clearing of
        // all callbacks.
        decodeTimer?.cancel()
        decodeTimer = null

        openStreamTimeOut?.cancel()
        openStreamTimeOut = null

        if (mStreamId > 0) {
            HMViewerSdk.getInstance().streamInstance.closeStreamWithHandle(mStreamId)
        }

        NativeInternal.getInstance().removeRecordMP4Listener(sdkRecordMp4Listener)
        NativeInternal.getInstance().removeCallback(mStreamId)
        NativeInternal.getInstance().removeDeviceP2PStatusListener(deviceP2PListener)
        AudioDevice.getInstance().removeStreamId(mStreamId)
        AudioDevice.getInstance().releaseAudio()
        AudioDevice.getInstance().destroyAudio()

        // Cancels the delayed retries scheduled by openStream; iterating under the list's own lock
        // keeps a concurrent add from breaking the iterator.
        synchronized(mJobs) {
            val jobIterator = mJobs.listIterator()
            while (jobIterator.hasNext()) {
                jobIterator.next().cancel()
                jobIterator.remove()
            }
        }

        // Cancels start, stop and readyDecode coroutines that have not finished, including any
        // still waiting on the mutex.
        synchronized(scopeJobs) {
            val scopeJobIterator = scopeJobs.listIterator()
            while (scopeJobIterator.hasNext()) {
                scopeJobIterator.next().cancel()
                scopeJobIterator.remove()
            }
        }
        mStreamId = 0
        noVideoDataCount = 0

        streamCreateCB = null
        firstFrameShowCB = null
        playCB = null
        mediaCallBack = null
        talkVolumeCB = null
        hardDecoderBeReadyCallback = null
        timeStampChangedCallback = null
        recordMP4Listener = null

        // The decoder is flushed and released on a separate coroutine outside the cancelled scope,
        // so release returns without waiting for it.
        CoroutineScope(Dispatchers.IO).launch {
            hardDecoder?.flush()
            hardDecoder?.release()
            hardDecoder = null
        }
        ZJLog.i(TAG, "release end")
    }

    /**
     * 恢复打开视频流，仅支持录像流和云存流
     */
    fun resumeRecordStream() {
        if (streamType == STREAM_TYPE_REALTIME) {
            ZJLog.i(TAG, "resumeRecordStream only support record streaming & cloud streaming")
            return
        }
        ZJLog.i(TAG, "resumeRecordStream mStreamId:$mStreamId")
        if (mStreamId > 0) {
            // The count is reset before the pause tag is cleared, so ticks counted while paused
            // cannot trigger an immediate VIDEO_NO_DATA failure.
            noVideoDataCount = 0
            pauseRecordStreamTag = false
            HMViewerSdk.getInstance().streamInstance.resumeStreamWithHandle(mStreamId)
        }
    }

    /**
     * 播放录像文件
     */
    fun startRecordStream(
        startTime: String,
        callback: HMMediaRenderView.TimeStampChangedCallback?,
        listener: OnCreateStreamListener?
    ) {
        startRecordStream(startTime, "", callback, listener)
    }

    /**
     * 开始播放直播流
     */
    fun startRealTimeStream(
        streamIndex: Int,
        talkVolumeCB: HMMediaRenderView.TalkVolumeCallback?,
        listener: OnCreateStreamListener?
    ) {
        // Because of the mutex, this runs after any earlier queued start or stop; the listener
        // gets the new handle on the main thread once openStream and setLiveStream have run.
        val job = scope.launch {
            mutex.withLock {
                // -1 turns off the end-time check, which only record and cloud streams use.
                endTimeStamp = -1

                //解码之前关闭一次视频流
                if (mStreamId > 0) {
                    ZJLog.i(TAG, "stopStream in startRealTimeStream")
                    _asyncStopStream()
                }

                // The timeout is armed before opening; if no frame is decoded within
                // timeoutMillSec, playCB gets TIME_OUT and the stream is stopped.
                startTimeOut()
                noVideoDataCount = 0
                pauseRecordStreamTag = false

                this@YPStreamManager.streamIndex = streamIndex
                this@YPStreamManager.talkVolumeCB = talkVolumeCB
                createStreamListener = listener

                AudioDevice.getInstance().setTalkVolumeCallback(deviceId, talkVolumeCB)
                ZJLog.i(TAG, "startRealTimeStream deviceId = $deviceId streamIndex = $streamIndex")
                streamType = STREAM_TYPE_REALTIME
                //监听设备P2P状态
                NativeInternal.getInstance().addDeviceP2PStatusListener(deviceP2PListener)
                // openStream may open the stream and, on failure, schedule one retry a second
                // later; setLiveStream then registers the state task for whatever handle mStreamId
                // now holds.
                openStream(streamIndex, true) //打开视频流
                setLiveStream()
                launch(Dispatchers.Main) {
                    listener?.onCreateStream(mStreamId)
                }
            }
        }
        scopeJobs.add(job)
    }


    /**
     * 停止打开视频流
     * 注意：录像流和云存流在播放结束或者停止后，必须调用此方法停止播放并关闭本次打开的视频流
     */
    fun stopStream(sync: Boolean = false) {
        // There is nothing to do without an open handle. With sync true the stop runs on the
        // caller's thread without taking the mutex; otherwise it is queued behind any running
        // start.
        if (mStreamId <= 0) {
            return
        }
        if (sync) {
            _asyncStopStream()
        } else {
            val job = scope.launch {
                mutex.withLock {
                    _asyncStopStream()
                }
            }
            scopeJobs.add(job)
        }
    }

    private fun _asyncStopStream() {
        // This closes the current handle but only flushes the decoder and keeps all callbacks, so
        // the next start reuses them. Resetting mStreamId to 0 makes the next open create a new
        // handle.
        if (mStreamId <= 0) {
            return
        }
        ZJLog.i(TAG, "stopStream mStreamId = $mStreamId start")
        decodeTimer?.cancel()
        decodeTimer = null

        openStreamTimeOut?.cancel()
        openStreamTimeOut = null

        NativeInternal.getInstance().removeCallback(mStreamId)
        NativeInternal.getInstance().removeDeviceP2PStatusListener(deviceP2PListener)
        AudioDevice.getInstance().removeStreamId(mStreamId)
        AudioDevice.getInstance().releaseAudio()

        HMViewerSdk.getInstance().streamInstance.closeStreamWithHandle(mStreamId)

        hardDecoder?.flush()
        mStreamId = 0
        noVideoDataCount = 0
    }

    /**
     * 切换码流
     */
    fun switchStream(streamIndex: Int) {
        ZJLog.i(TAG, "switchStream streamIndex:$streamIndex")
        // Works on realtime streams only. It restarts live playback with the stored talk callback
        // and listener, so the current stream is closed and the new index opened under the mutex.
        if (streamType != STREAM_TYPE_REALTIME) {
            ZJLog.e(TAG, "switchStream only support realtime streaming")
            return
        }
        startRealTimeStream(streamIndex, talkVolumeCB, createStreamListener)
    }

    /**
     * @param startTime 开始时间
     * @param endTime 结束时间（若为空则一直播放，直到调用stopStream()或者播放完毕）
     */
    fun startCloudStream(
        startTime: String,
        endTime: String,
        callback: HMMediaRenderView.TimeStampChangedCallback?,
        listener: OnCreateStreamListener?
    ) {
        val job = scope.launch {
            mutex.withLock {
                // Only a result of 0 or more makes the decode loop stop playback at this time; a
                // negative one leaves it running until stopStream.
                endTimeStamp = handleTimeToStamp(endTime)
                noVideoDataCount = 0
                ZJLog.i(TAG, "startCloudStream deviceId = $deviceId startTime = $startTime endTimeStamp = $endTimeStamp")

                if (mStreamId > 0) {
                    ZJLog.i(TAG, "startCloudStream stopStream mStreamId = $mStreamId")
                    _asyncStopStream()
                }

                startTimeOut()
                pauseRecordStreamTag = false
                this@YPStreamManager.timeStampChangedCallback = callback

                streamType = STREAM_TYPE_CLOUD
                // Cloud streams open on camera 0 and check the encoding against the new handle at
                // once; the record path does not call checkEncType.
                mStreamId = HMViewerSdk.getInstance().streamInstance.openCloudStream(deviceId, 0, startTime)
                checkEncType(mStreamId, 0)
                // Registering a BaseTask keyed by the handle routes the SDK's state reports to
                // mediaStreamStateCallback, whose CREATE handling starts decoding.
                val cloudStreamTask = BaseTask(mStreamId, BaseTask.TASK_TYPE_STREAM, mediaStreamStateCallback)
                NativeInternal.getInstance().addCallback(mStreamId, cloudStreamTask)
                AudioDevice.getInstance().addStreamId(mStreamId)
                launch(Dispatchers.Main) {
                    listener?.onCreateStream(mStreamId)
                }
            }
        }
        scopeJobs.add(job)
    }

    /**
     * @param startTime 开始时间
     * @param endTime 结束时间（若为空则一直播放，直到调用stopStream()或者播放完毕）
     */
    fun startRecordStream(
        startTime: String,
        endTime: String,
        callback: HMMediaRenderView.TimeStampChangedCallback?,
        listener: OnCreateStreamListener?
    ) {
        val job = scope.launch {
            mutex.withLock {
                endTimeStamp = handleTimeToStamp(endTime)

                if (mStreamId > 0) {
                    ZJLog.i(TAG, "startRecordStream stopStream mStreamId = $mStreamId")
                    _asyncStopStream()
                }

                startTimeOut()
                noVideoDataCount = 0
                pauseRecordStreamTag = false
                this@YPStreamManager.timeStampChangedCallback = callback

                streamType = STREAM_TYPE_RECORD
                // Record streams skip checkEncType, so videoEncType stays whatever initStream or
                // an earlier stream set.
                mStreamId = HMViewerSdk.getInstance().streamInstance.openRecordStream(deviceId, 0, startTime)
                ZJLog.i(TAG, "startRecordStream deviceId = $deviceId mStreamId = $mStreamId startTime = $startTime endTimeStamp = $endTimeStamp")
                val recordStreamTask = BaseTask(mStreamId, BaseTask.TASK_TYPE_STREAM, mediaStreamStateCallback)
                NativeInternal.getInstance().addCallback(mStreamId, recordStreamTask)
                AudioDevice.getInstance().addStreamId(mStreamId)
                launch(Dispatchers.Main) {
                    listener?.onCreateStream(mStreamId)
                }
            }
        }
        scopeJobs.add(job)
    }


    private fun checkEncType(streamId: Int, cameraId: Int): Boolean {
        // The encoding is queried only while unknown, so once known it is reused for later
        // streams. Example: if the native description says UNKNOWN, the device config's first
        // stream is tried; if that is also UNKNOWN, the result is false.
        if (videoEncType == VideoEncTypeEnum.UNKNOWN) {
            val streamDesc = StreamDescBean()
            NativeMediaPlayer.INSTANCE.getStreamDesc(cameraId, streamId, streamDesc)
            videoEncType = streamDesc.videoParam.encodeType
            if (videoEncType == VideoEncTypeEnum.UNKNOWN) {
                videoEncType = getVideoEncType()
            }
        }

        return videoEncType != VideoEncTypeEnum.UNKNOWN
    }

    private fun createHardDecoder(videoParam: VideoParamBean) {
        this.videoParam = videoParam
        //缓冲区至少按1920x1080分配
        val yuvSize = 1920 * 1080
        // Example: a 1280x720 stream gives 921600, below 2073600, so the minimum is used and
        // frameData gets 2073600*3/2 = 3110400 bytes; a 2560x1440 stream gives 3686400 and 5529600
        // bytes.
        var frameSize = videoParam.videoWidth * videoParam.videoHeight
        if (frameSize <= yuvSize) {
            frameSize = yuvSize
        }
        frameData = ByteArray(frameSize * 3 / 2)
        // An existing decoder is kept unless its codec (H.265 or not) differs from the new
        // stream's; a resolution change alone does not replace it.
        val isDecH265 = hardDecoder?.isH265 ?: false
        val isH265 = videoParam.encodeType == VideoEncTypeEnum.H265
        if (hardDecoder != null && (isDecH265 != isH265)) {
            hardDecoder?.release()
            hardDecoder = null
        }

        if (hardDecoder == null) {
            hardDecoder = YHardDecoder(isH265, videoParam.videoWidth, videoParam.videoHeight)
            // Fires only when a new decoder was built; the surface can then be attached through
            // hardDecodeConfigure.
            hardDecoderBeReadyCallback?.hardDecodeBeReady(hardDecoder!!)
        }
    }

    private fun startTimeOut() {
        // An active timer is left running, so back-to-back starts share one deadline instead of
        // extending it.
        if (openStreamTimeOut?.isActive == true) {
            return
        }
        openStreamTimeOut?.cancel()
        // Runs in its own scope and is not tracked in scopeJobs. decodeData cancels it on the
        // first decoded frame, and stop or release cancels it otherwise. When it fires, it reports
        // TIME_OUT with the handle at that moment and queues an async stop.
        openStreamTimeOut = CoroutineScope(Dispatchers.IO).launch {
            delay(timeoutMillSec)
            playCB?.onPlayState(mStreamId, VODTypeEnum.CREATE, ErrorEnum.TIME_OUT.intValue())
            ZJLog.i(TAG, "TIME_OUT stopStream mStreamId = $mStreamId")
            stopStream()
        }
    }

    private fun setLiveStream() {
        // Drops the previous live task's audio registration and request, so only the latest handle
        // stays registered.
        liveStreamTask?.let {
            AudioDevice.getInstance().removeStreamId(it.taskId)
            it.cancelRequest()
        }
        val baseTask = BaseTask(mStreamId, BaseTask.TASK_TYPE_STREAM, mediaStreamStateCallback)
        liveStreamTask = baseTask
        NativeInternal.getInstance().addCallback(mStreamId, baseTask)

        AudioDevice.getInstance().addStreamId(mStreamId)
    }

    /**
     * Holds openStream's delayed retry jobs, which run in their own scopes; release cancels and
     * empties them.
     */
    private val mJobs: MutableList<Job> = Collections.synchronizedList(mutableListOf<Job>())

    internal fun openStream(streamIndex: Int, openRetry: Boolean) {
        // Opens only when no handle exists, so a retry after a successful open only rechecks the
        // encoding.
        if (mStreamId <= 0) {
            mStreamId = HMViewerSdk.getInstance().streamInstance.openLiveStream(deviceId, 1, 0, streamIndex)
            ZJLog.i(TAG, "openStream streamId = $mStreamId")
        }
        val cameraId = HMViewerSdk.getInstance().newDeviceConfigInstance().getCameraID(deviceId, true)
        // A handle of -1 skips the encoding check and counts as a failure.
        val checkResult = if (mStreamId == -1) false else checkEncType(mStreamId, cameraId)

        // There is only one retry, because the retried call passes openRetry false. Example: the
        // first open returns -1; after 1 s, openStream runs again on the main thread, and if it
        // now gets 57, setLiveStream registers 57 and the listener is told.
        if(!checkResult && openRetry){
            if (mStreamId == -1 || videoEncType == VideoEncTypeEnum.UNKNOWN) {
                val job1 = CoroutineScope(Dispatchers.IO).launch {
                    delay(1000)
                    launch(Dispatchers.Main) {
                        // Read before the retry, because openStream overwrites mStreamId.
                        val failedOpen = mStreamId == -1
                        openStream(streamIndex, false)
                        if (failedOpen && mStreamId > 0) {
                            setLiveStream()
                            createStreamListener?.onCreateStream(mStreamId)
                        }
                    }
                }
                mJobs.add(job1)
            }
        }
    }

    private fun readyDecode() {
        val job = scope.launch {
            mutex.withLock {
                val rsdk = HMViewerSdk.getInstance().streamInstance
                // Relies on videoEncType having been set by initStream or checkEncType; without a
                // stream description, no decoder or timer is started.
                rsdk.setVideoEncType(videoEncType!!)
                val streamDesc = rsdk.getStreamDesc(mStreamId, HMViewerSdk.getInstance().newDeviceConfigInstance().getCameraID(deviceId, true))

                ZJLog.i(TAG, "readyDecode videoEncType:" + videoEncType.toString() + "  streamDesc = $streamDesc"+"  mStreamId = $mStreamId")

                if (streamDesc != null) {
                    val lVideoParam = streamDesc.videoParam
                    // The decoder is built or reused for this stream's parameters before the audio
                    // parameters are set and the decode timer starts.
                    createHardDecoder(lVideoParam)
                    AudioDevice.getInstance().setAudioParam(streamDesc.audioParam)
                    startDecode()
                }
            }
        }
        scopeJobs.add(job)
    }

    private fun startDecode() {
        // A timer that has already finished is left alone; it is replaced below either way.
        decodeTimer?.let {
            if(it.isActive) {
                it.cancel()
                decodeTimer = null
            }
        }
        isFirstShow = false
        // Example: threadSpeed 40 gives a 25 ms tick; the cap of 60 gives 16 ms because of integer
        // division.
        val threadRepeatMill = (1000 / threadSpeed).toLong()
        ZJLog.i(TAG, "startDecode thread repeatMill = $threadRepeatMill")
        decodeTimer = CoroutineScope(Dispatchers.IO).startTimer(threadRepeatMill) {
            // Frames are pulled on IO; the checks below run on the main thread with the returned
            // timestamp, where -1 means no frame this tick.
            val timeStamp = decodeData()
            CoroutineScope(Dispatchers.Main).launch {
                //无视频数据时，回调错误并关闭视频流
                if (noVideoDataCount > MAX_NO_VIDEO_COUNT && !pauseRecordStreamTag) {
                    // The no-data failure is only raised after the first frame was shown; before
                    // that, the open timeout covers a silent stream.
                    if (isFirstShow == true) {
                        noVideoDataCount = 0
                        playCB?.onPlayState(mStreamId, VODTypeEnum.UNKNOWN, ErrorEnum.VIDEO_NO_DATA.intValue())
                        ZJLog.i(TAG, "noVideoDataCount > $MAX_NO_VIDEO_COUNT stopStream mStreamId = $mStreamId")
                        stopStream()
                    }
                }

                // Live streams skip the end-time and timestamp callbacks.
                if (streamType == STREAM_TYPE_REALTIME) {
                    return@launch
                }

                if (timeStamp != -1) {
                    //时间回调
                    val curTimeStamp = timeStamp / 1000
                    //检查结束时间
                    if (endTimeStamp >= 0 && endTimeStamp < curTimeStamp) {
                        // Example: timeStamp 5000 gives curTimeStamp 5; with endTimeStamp 4 the
                        // stream is reported closed and stopped, and with -1 the check never
                        // triggers.
                        playCB?.onPlayState(mStreamId, VODTypeEnum.CLOSE, ErrorEnum.ERR.intValue())
                        ZJLog.i(TAG, "endTimeStamp check stopStream mStreamId = $mStreamId")
                        stopStream()
                        return@launch
                    }
                    // The raw value, not the divided one, is reported, widened to unsigned so a
                    // negative Int reads as a large positive number.
                    timeStampChangedCallback?.onTimeStampChanged(getUnsignedInt(timeStamp));
                }
            }
        }
    }

    /**
     * Shared by every BaseTask this class registers and by startTalk, so it receives states for
     * both the video streams and the talk stream.
     */
    private val mediaStreamStateCallback = object : IMediaStreamStateCallback {
        override fun onError(code: Int) {
        }

        override fun onSuccess(streamID: Int, vodType: VODTypeEnum, code: Int) {
            // revStreamId identifies the talk stream in AudioDevice; its states must not trigger
            // video decoding.
            val revStreamId = AudioDevice.getInstance().revStreamId
            val isRevStream = (streamID == revStreamId)
            ZJLog.i(TAG, "onMediaStreamState onSuccess code:$code vodType = $vodType mStreamId = $mStreamId currStreamId = $currStreamId streamID = $streamID revStreamId = $revStreamId"+" isRevStream = $isRevStream")
            getVideoEncType()
            // A new handle that is not the talk stream runs the CREATE path: creation callbacks,
            // then decoder setup. Every state is then passed to playCB with its code, whichever
            // stream sent it.
            if (currStreamId != streamID && !isRevStream) {
                currStreamId = streamID
                if (vodType == VODTypeEnum.CREATE) {
                    streamCreateCB?.onStreamChannelCreated()
                    mediaCallBack?.onStreamChannelCreated()
                    readyDecode()
                }
            }
            if (isRevStream && (ErrorEnum.ERR_SPEAK_LIMIT.intValue() == code || ErrorEnum.ERR_FULL.intValue() == code)) {
                playCB?.onPlayState(streamID, vodType, code)
            } else {
                playCB?.onPlayState(streamID, vodType, code)
            }
        }

        override fun onError(streamID: Int, vodType: VODTypeEnum, errorCode: Int) {
            // Only the talk stream's speak-limit or full errors reach playCB; all other errors are
            // only logged.
            ZJLog.i(TAG, "onMediaStreamState onError errorCode:$errorCode vodType = $vodType streamId = $streamID")
            val revStreamId = AudioDevice.getInstance().revStreamId
            if (streamID == revStreamId && (ErrorEnum.ERR_SPEAK_LIMIT.intValue() == errorCode || ErrorEnum.ERR_FULL.intValue() == errorCode)) {
                playCB?.onPlayState(streamID, vodType, errorCode)
            }
        }
    }

    private fun getVideoEncType(): VideoEncTypeEnum {
        var result = VideoEncTypeEnum.UNKNOWN
        // Only the first configured stream's encoding is used; an empty or null list, or a null
        // first entry, gives UNKNOWN.
        val camList: List<StreamBean?>? = HMViewerSdk.getInstance().newDeviceConfigInstance().getCameraInfo(deviceId).streamerList
        if (camList == null || camList.size == 0) {
            return result
        }
        val streamDesc: StreamBean? = camList[0]
        if (streamDesc == null) {
            return result
        }
        result = streamDesc.videoParam.encodeType
        return result
    }

    //静音
    fun startMute() {
        AudioDevice.getInstance().pauseAudioPlay()
    }

    //取消静音
    fun stopMute() {
        AudioDevice.getInstance().resumeAudioPlay()
    }

    //开始对讲
    fun startTalk() {
        // Talk states come back through mediaStreamStateCallback, where revStreamId separates them
        // from video.
        AudioDevice.getInstance().resumeAudioRecord(mediaStreamStateCallback)
    }

    //停止对讲
    fun stopTalk() {
        AudioDevice.getInstance().pauseAudioRecord()
    }

    fun startStreamPlayScale(scale: Int, timeLineSpeed: Double) {
        // Resets the no-data count so the speed change starts a fresh 160-tick window; the scale
        // and timeline speed are also kept in fields.
        noVideoDataCount = 0
        speedScale = scale
        this.timeLineSpeed = timeLineSpeed
        HMViewerSdk.getInstance().streamInstance.setStreamPlayScale(mStreamId, scale, timeLineSpeed)
    }

    fun stopLocalRecord() {
        ZJLog.i(TAG, "stopRecord streamId:$mStreamId")
        HMViewerSdk.getInstance().streamInstance.stopRecordLiveStreamWithHandle(mStreamId)
    }

    internal fun getUnsignedInt(x: Int): Long {
        // Keeps the low 32 bits as a Long; for example, -2 becomes 4294967294 and 1000 stays 1000.
        return (x.toLong() and 0x00000000ffffffffL)
    }

    /**
     * Filled by getVideoDataWithHandle on each read: index 0 is the frame timestamp, 1 the data
     * length and 3 the frame type.
     */
    private val frameInfo = IntArray(4)
    /**
     * Empty until createHardDecoder sizes it; every tick reads into this one shared buffer.
     */
    private var frameData: ByteArray = ByteArray(0)

    private fun decodeData(): Int {
        var timeStamp: Int = -1
        // Reads from camera 0 and the current handle; ret 0 with a positive length means a frame
        // was copied into frameData.
        val ret: Int = HMViewerSdk.getInstance().streamInstance.getVideoDataWithHandle(0, mStreamId, frameData, frameInfo)

        timeStamp = frameInfo.get(0)
        val dataLen = frameInfo.get(1)
        val dataType = frameInfo.get(3) //当前帧类型
        if (dataLen > 0 && ret == 0) {
            //数据不为空
            val result: Int? = hardDecoder?.decodeFrameX(frameData, dataLen)
            // The first successful decode (result 0) marks first show, notifies callbacks on the
            // main thread and cancels the open timeout; a null decoder yields null and never
            // counts.
            if (!isFirstShow && result == 0) {
                isFirstShow = true
                CoroutineScope(Dispatchers.Main).launch {
                    firstFrameShowCB?.onFirstVideoFrameShow()
                    mediaCallBack?.onFirstVideoFrameShow()
                }
                openStreamTimeOut?.cancel()
            }
            noVideoDataCount = 0
            return timeStamp
        }
        // Every tick without a usable frame, including a failed read, counts toward
        // MAX_NO_VIDEO_COUNT.
        noVideoDataCount = noVideoDataCount + 1
        return -1
    }

    /**
     * Registered only by startRealTimeStream, it reacts only to reports for this deviceId and
     * forwards two specific error codes to playCB with the current handle.
     */
    private val deviceP2PListener = IDeviceP2PStatusListener { destUuid, p2pReady, errCode ->
        if(!TextUtils.isEmpty(destUuid) && destUuid == deviceId){
            if(errCode == 20001 || errCode == 20020){
                if (playCB != null) {
                    playCB!!.onPlayState(mStreamId, VODTypeEnum.UNKNOWN, errCode)
                }
            }
        }
    }

}
