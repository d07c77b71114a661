/*
 * Plays one device stream at a time (live, SD-card record or cloud) by pulling frames from the
 * native stream layer on a timer and sending them either to a hardware decoder or, as YUV planes,
 * to the GL renderer. The start, stop, release and readyDecode methods run on an IO scope under
 * one mutex. Each start closes any open handle, arms the first-frame timeout, opens a new handle
 * into mStreamId and registers mediaStreamStateCallback with NativeInternal and AudioDevice. When
 * a CREATE success arrives for a new handle, readyDecode builds the decoder and starts the decode
 * timer. The first shown frame cancels the timeout and starts a once-a-second byte-rate report.
 */
package com.evlevio.smarthome.viewer.ui.gl

import android.app.Application
import android.os.Build
import android.text.TextUtils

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
import com.evlevio.smarthome.viewer.callback.VideoRateLisener
import com.evlevio.smarthome.viewer.constant.ErrorEnum
import com.evlevio.smarthome.viewer.constant.VODTypeEnum
import com.evlevio.smarthome.viewer.constant.VideoEncTypeEnum
import com.evlevio.smarthome.viewer.ui.optimize.OnCreateStreamListener
import com.evlevio.smarthome.viewer.ui.optimize.OnFormatChangedListener
import com.evlevio.smarthome.viewer.ui.optimize.OnHardDecodeBeReadyCallback
import com.evlevio.smarthome.viewer.ui.optimize.YHardDecoder
import com.evlevio.smarthome.viewer.util.handleTimeToStamp
import com.hm.pass.nativeimpl.NativeMedia
import com.hm.pass.nativeimpl.NativeMediaPlayer
import com.hm.utils.startTimer

import java.util.Arrays

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

/**
 * The renderer gets picture sizes through updateVideoWH and soft-decoded planes through
 * updateSoftYUV; switchSoftDecoder also puts it into soft mode.
 */
@RequiresApi(Build.VERSION_CODES.LOLLIPOP)
class YPStreamManagerV2(val renderer: GLRender) {

    var videoRateListener: VideoRateLisener? = null
    /**
     * Delay in milliseconds that startTimeOut waits for the first frame before it reports TIME_OUT
     * and closes the stream; initStream overwrites the 15000 default.
     */
    private var timeoutMillSec = 15000L
    /**
     * Stays empty until initStream runs; the P2P listener ignores events whose device id is empty
     * or differs from this one.
     */
    private var deviceId = ""

    companion object {
        /**
         * Stored in streamType by the start methods: startRealTimeStream uses 0, startRecordStream
         * and startCloudOrCardStream use 1, and only startCloudStream uses 2.
         */
        const val STREAM_TYPE_REALTIME = 0 // 直播流
        const val STREAM_TYPE_RECORD = 1 // 录像流
        const val STREAM_TYPE_CLOUD = 2 // 云录流
    }

    internal val TAG = "YPStream"
    /**
     * SupervisorJob keeps a failing start or stop coroutine from cancelling the scope. IO suits
     * the blocking native open and close calls made in these coroutines.
     */
    private val scope = CoroutineScope(Dispatchers.IO + SupervisorJob())
    /**
     * Serialises the start methods, stopStream, readyDecode and release, so an old handle is fully
     * closed and unregistered before a new one is opened.
     */
    private val mutex = Mutex()

    /**
     * 已开启流的类型
     */
    internal var streamType = STREAM_TYPE_REALTIME


    var streamCreateCB: HMMediaRenderView.StreamChannelCreatedCallback? = null
    var firstFrameShowCB: HMMediaRenderView.FirstVideoFrameShowCallback? = null
    var playCB: HMMediaRenderView.PlayCallback? = null
    var mediaCallBack: IHMMediaCallback? = null
    var talkVolumeCB: HMMediaRenderView.TalkVolumeCallback? = null
    var hardDecoderBeReadyCallback: OnHardDecodeBeReadyCallback? = null
    internal var timeStampChangedCallback: HMMediaRenderView.TimeStampChangedCallback? = null
    var hardDecoder: YHardDecoder? = null
    private var streamIndex: Int = 0

    /*是否暂停录播流  true:暂停,false: 正常播放*/
    internal var pauseRecordStreamTag = false

    /**
     * 是否软解播放
     */
    internal var useSoftRender = false

    /**
     * Native handle of the open stream. Values of 0 or below mean no stream to close, and
     * openStream treats -1 as a failed open that it may retry.
     */
    var mStreamId = 0

    private var decodeTimer: Job? = null

    private var videoEncType = VideoEncTypeEnum.UNKNOWN
    internal var endTimeStamp = -1
    /**
     * Decode ticks per second, capped at 60 by initStream; startDecode turns it into the timer
     * period.
     */
    private var threadSpeed = 40
    private var speedScale = 1
    private var timeLineSpeed = 1.0

    /**
     * Replaced on each startLocalRecord; results reach it through the forwarding listener that
     * init registers once.
     */
    private var recordMP4Listener: IRecordMP4Listener? = null

    /**
     * SDk自己的录像回调监听
     */
    private var sdkRecordMp4Listener = IRecordMP4Listener { result, filePath ->
        recordMP4Listener?.onRecordResult(result, filePath)
    }

    /**
     * Holds the delayed retry jobs created by openStream so that release can cancel any still
     * pending.
     */
    private val mJobs: MutableList<Job> = mutableListOf()

    /**
     * When true, decodeData never counts missed frames, so the MAX_NO_VIDEO_COUNT auto-stop cannot
     * trigger.
     */
    internal var useSaas = NativeMedia.USE_SAAS

    /**
     * Registered once per instance and removed only by release, so recording results are forwarded
     * across stream restarts.
     */
    init {
        NativeInternal.getInstance().addRecordMP4Listener(sdkRecordMp4Listener)
    }

    /**
     * Last handle whose success callback was handled; it lets readyDecode start only once per new
     * handle even if the native layer repeats the success for the same stream.
     */
    private var currStreamId = 0
    /**
     * Running byte count of received video frames, added to by decodeData; reportVideoRate reads
     * it from this manager every second.
     */
    internal var videoRate = 0L
    private var videoRateTimer: Job? = null

    /**
     * Shared by every stream task this class registers and by the talk path in startTalk, so it
     * must tell the talk stream apart from the video stream.
     */
    private var mediaStreamStateCallback = object : IMediaStreamStateCallback {
        override fun onSuccess(streamId: Int, type: VODTypeEnum, code: Int) {
            // The talk stream id comes from AudioDevice; its successes are forwarded to playCB but
            // never start decoding.
            val revStreamId = AudioDevice.getInstance().revStreamId
            val isRevStream = (streamId == revStreamId)
            ZJLog.i(TAG, "onMediaStreamState onSuccess code:$code vodType = $type mStreamId = $mStreamId currStreamId = $currStreamId streamID = $streamId revStreamId = $revStreamId isRevStream = $isRevStream")
            // Example: with currStreamId 5, a repeated success for handle 5 only reaches playCB,
            // while the first success for handle 6 takes the branch below.
            if (currStreamId != streamId && !isRevStream) {
                currStreamId = streamId
                if (type == VODTypeEnum.CREATE) {
                    streamCreateCB?.onStreamChannelCreated()
                    mediaCallBack?.onStreamChannelCreated()
                    // Decoding waits for this CREATE success because readyDecode needs the stream
                    // description that the native side has by then.
                    readyDecode()
                }
            }
            if (isRevStream && (ErrorEnum.ERR_SPEAK_LIMIT.intValue() == code || ErrorEnum.ERR_FULL.intValue() == code)) {
                playCB?.onPlayState(streamId, type, code)
            } else {
                playCB?.onPlayState(streamId, type, code)
            }
        }

        // Errors are only forwarded; the stream is not closed here, and playCB decides what to do.
        override fun onError(streamId: Int, type: VODTypeEnum, errorCode: Int) {
            ZJLog.i(TAG, "onMediaStreamState onError errorCode:$errorCode vodType = $type streamId = $streamId")
            if ((streamId == AudioDevice.getInstance().revStreamId)) {
                if ((ErrorEnum.ERR_SPEAK_LIMIT.intValue() == errorCode || ErrorEnum.ERR_FULL.intValue() == errorCode)) {
                    playCB?.onPlayState(streamId, type, errorCode)
                    return
                }
            }
            playCB?.onPlayState(streamId, type, errorCode)
        }

        // This single-argument error is ignored.
        override fun onError(streamId: Int) {}

    }

    /**
     * Bound to the live stream only: startRealTimeStream adds it and _asyncStopStream and release
     * remove it.
     */
    private var deviceP2PListener: IDeviceP2PStatusListener = IDeviceP2PStatusListener { deviceId, isDirect, p2pState ->
        if (!TextUtils.isEmpty(deviceId) && deviceId == this.deviceId) {
            // Only these two p2pState values are forwarded, against the current handle and with an
            // UNKNOWN stream type.
            if ((p2pState == 20001 || (p2pState == 20020 && playCB != null))) {
                playCB?.onPlayState(mStreamId, VODTypeEnum.UNKNOWN, p2pState)
            }
        }
    }

    /**
     * Must run before any start method, because every open, lookup and listener match uses
     * deviceId.
     */
    fun initStream(deviceId: String, timeoutMillSec: Long, threadSpeed: Int, streamCreateCB: HMMediaRenderView.StreamChannelCreatedCallback?, firstFrameShowCB: HMMediaRenderView.FirstVideoFrameShowCallback?, playCB: HMMediaRenderView.PlayCallback?) {
        this.deviceId = deviceId
        this.timeoutMillSec = timeoutMillSec
        this.threadSpeed = threadSpeed
        this.streamCreateCB = streamCreateCB
        this.firstFrameShowCB = firstFrameShowCB
        this.playCB = playCB
        // Example: a requested 100 ticks per second is stored as 60, giving a 16 ms period.
        if (threadSpeed > 60) {
            this.threadSpeed = 60
        }
        // The type comes from the device configuration's first streamer entry. A JPEG device
        // throws IllegalArgumentException here, before any stream is opened.
        videoEncType = getVideoEncType()
        if (videoEncType == VideoEncTypeEnum.JPEG) {
            throw IllegalArgumentException("此播放器现在不支持JPEG流")
        }
    }


    /**
     * Filled by the native frame getters: index 0 is the frame offset returned by decodeData and
     * index 1 the frame length in bytes.
     */
    internal val frameInfo = IntArray(4)

    /**
     * Cancels any earlier tick loop first, so only one decode timer ever runs per manager.
     */
    private fun startDecode() {
        decodeTimer?.cancel()
        decodeTimer = null

        // Cleared so that the first-frame callbacks and the rate timer fire again for each new
        // stream.
        isFirstShow = false
        // Integer division: 40 gives 25 ms and 60 gives 16 ms.
        val repeatMill: Long = (1000 / threadSpeed).toLong()
        ZJLog.i(TAG, "startDecode thread repeatMill = $repeatMill")
        // Frames are fetched and decoded on IO, and each tick's result is handled on the main
        // thread.
        decodeTimer = CoroutineScope(Dispatchers.IO).startTimer(repeatMill) {
            var getDataResult: Int
            getDataResult = decodeData()
            CoroutineScope(Dispatchers.Main).launch {
                // 连续多次获取不到视频帧,停止播放
                if (getDataResult < 0 && noVideoDataCount > MAX_NO_VIDEO_COUNT) {
                    stopStream()
                }
                checkStreamDecode(this@YPStreamManagerV2, getDataResult)
            }
        }
    }

    /**
     * The switch to soft decoding happens on the 41st consecutive hardware decode failure.
     */
    private val MAX_HARD_FAIL = 40
    private var hardDecodeFailCount = 0

    /**
     * Index 0 is width and index 1 is height. The soft getter writes them on each frame and the
     * hardware decoder's onWHChanged writes them on a format change.
     */
    private val getWH = IntArray(2)
    /**
     * Plane sizes derived in checkWH; for 1280x720, yLen is 921600, u_vLen 230400 and yuvLen
     * 1382400.
     */
    private var yuvWidth: Int = 0
    private var yuvHeight: Int = 0
    private var yLen: Int = 0
    private var u_vLen: Int = 0
    private var yuvLen: Int = 0

    /**
     * These start empty and checkWH reallocates them once a size is known. release sets them to
     * null, which also closes the soft branch in decodeData.
     */
    private var yBytes: ByteArray? = ByteArray(0)
    private var uBytes: ByteArray? = ByteArray(0)
    private var vBytes: ByteArray? = ByteArray(0)

    /**
     * Buffer for compressed frames on the hardware path. It is null until createDecoder runs in
     * hardware mode and again after release; while null, decodeData fails each hardware tick.
     */
    private var frameData: ByteArray? = null

    /**
     * A frame counts as shown only when the planes already match the reported size; a frame that
     * arrives with a new size is dropped while the buffers are reallocated.
     */
    private fun checkSoftFrame(): Boolean {
        return if (!checkWH()) false else {
            renderer.updateSoftYUV(yBytes, uBytes, vBytes)
            true
        }
    }

    private var videoParam: VideoParamBean? = null

    /**
     * Returns false on a zero size or after reallocating, and true only when the buffers already
     * match. Example: for the first 640x360 frame yuvWidth is 0, so it allocates and returns
     * false; the next 640x360 frame returns true.
     */
    private fun checkWH(): Boolean {
        if (getWH[0] == 0 || getWH[1] == 0) {
            return false
        }
        return if (((getWH[0] > 0 && getWH[0] != yuvWidth) || (getWH[1] > 0 && getWH[1] != yuvHeight) || yLen != yuvWidth * yuvHeight)) {
            ZJLog.i(TAG, "hard reCheckWH getWH = ${Arrays.toString(getWH)}")
            yuvWidth = getWH[0]
            yuvHeight = getWH[1]
            yLen = yuvWidth * yuvHeight
            u_vLen = yLen / 4
            yuvLen = yLen * 3 / 2
            yBytes = ByteArray(yLen)
            uBytes = ByteArray(u_vLen)
            vBytes = ByteArray(u_vLen)
            // The renderer gets the new size before any planes of that size are uploaded.
            renderer.updateVideoWH(yuvWidth, yuvHeight)
            false
        } else {
            true
        }
    }

    /**
     * Stores the parameters and resets the failure count even in soft mode, where no hardware
     * decoder is built.
     */
    private fun createDecoder(videoParam: VideoParamBean) {
        hardDecodeFailCount = 0
        this.videoParam = videoParam
        if (useSoftRender) {
            return
        }

        // 硬解缓冲不低于1920*1080*3/2
        var frameSize = videoParam.videoWidth * videoParam.videoHeight
        // Example: 1280x720 (921600 pixels) is raised to 2073600, giving a 3110400-byte buffer;
        // 2560x1440 keeps 3686400 and gets 5529600 bytes.
        frameSize = if (frameSize <= 1920 * 1080) 1920 * 1080 else frameSize

        frameData = null
        frameData = ByteArray(frameSize * 3 / 2) // yuv
        val useHevc = videoParam.encodeType == VideoEncTypeEnum.H265
        // Releasing first leaves hardDecoder null, so the block below always builds a fresh
        // decoder for these parameters.
        mediaCodeRelease()
        if (hardDecoder == null) {
            // A size change reported by the decoder goes through getWH and checkWH, which resize
            // the soft planes and inform the renderer.
            hardDecoder = YHardDecoder(useHevc, videoParam.videoWidth, videoParam.videoHeight, object : OnFormatChangedListener {
                override fun onWHChanged(width: Int, height: Int) {
                    ZJLog.i(TAG, "hard onWHChanged width = $width height = $height")
                    getWH[0] = width
                    getWH[1] = height
                    checkWH()
                }
            })

            // The callback gets the decoder before the availability check, so it can receive one
            // that switchSoftDecoder releases at once.
            hardDecoderBeReadyCallback?.hardDecodeBeReady(hardDecoder!!)
            if (hardDecoder?.isDecoderAvailable() != true) {
                // 硬解器创建错误, 切换为软解
                switchSoftDecoder()
            }
        }
    }

    /**
     * Uses the current handle, so this is useful only after a stream is open.
     */
    fun activateVoice(application: Application) {
        AudioDevice.getInstance().activateVoice(application, deviceId, mStreamId)
        AudioDevice.getInstance().setTalkVolumeCallbackToFiled(talkVolumeCB)
    }

    /**
     * The talk stream reports through the same mediaStreamStateCallback, which recognises it by
     * AudioDevice's talk stream id.
     */
    fun startTalk() {
        AudioDevice.getInstance().resumeAudioRecord(mediaStreamStateCallback)
    }

    fun stopTalk() {
        AudioDevice.getInstance().pauseAudioRecord()
    }

    fun startMute() {
        AudioDevice.getInstance().pauseAudioPlay()
    }

    fun stopMute() {
        AudioDevice.getInstance().resumeAudioPlay()
    }

    /**
     * 直播流切换清晰度
     */
    fun switchStream(streamIndex: Int) {
        ZJLog.i(TAG, "switchStream streamIndex:$streamIndex")
        // Restarts through the live start path, which closes the current handle first and reuses
        // the stored talk-volume callback and create listener.
        if (streamType != STREAM_TYPE_REALTIME) {
            ZJLog.e(TAG, "switchStream only support realtime streaming")
            return
        }
        startRealTimeStream(streamIndex, talkVolumeCB, createStreamListener)
    }

    /**
     * 录播流的倍速播放
     */
    fun startStreamPlayScale(scale: Int, timeLineSpeed: Double) {
        // Without this reset a count built up at the old speed could stop the stream right after
        // the change.
        noVideoDataCount = 0 // 改变倍速,防止第一帧出现就自动停止流
        speedScale = scale
        this.timeLineSpeed = timeLineSpeed
        // Sent straight to the native layer with the current handle; the scale values are also
        // kept in the fields.
        HMViewerSdk.getInstance().streamInstance.setStreamPlayScale(mStreamId, speedScale, timeLineSpeed)
    }

    /*暂停录播流*/
    fun pauseRecordStream() {
        if (streamType == STREAM_TYPE_REALTIME) {
            ZJLog.i(TAG, "pauseRecordStream only support record streaming & cloud streaming")
            return
        }
        ZJLog.i(TAG, "pauseRecordStream mStreamId:$mStreamId")
        // 暂停流
        if (mStreamId > 0) {
            pauseRecordStreamTag = true
            HMViewerSdk.getInstance().streamInstance.pauseStreamWithHandle(mStreamId)
        }
    }

    /*恢复录播流*/
    fun resumeRecordStream() {
        if (streamType == STREAM_TYPE_REALTIME) {
            ZJLog.i(TAG, "resumeRecordStream only support record streaming & cloud streaming")
            return
        }
        ZJLog.i(TAG, "resumeRecordStream mStreamId:$mStreamId")
        // 恢复流
        if (mStreamId > 0) {
            // The flag is cleared before the native resume call, mirroring pauseRecordStream.
            pauseRecordStreamTag = false
            HMViewerSdk.getInstance().streamInstance.resumeStreamWithHandle(mStreamId)
        }
    }

    /**
     * 开始录制本地录像
     */
    fun startLocalRecord(filePath: String?, recordMP4Listener: IRecordMP4Listener?, runnable: Runnable?) {
        this.recordMP4Listener = recordMP4Listener
        ZJLog.i(TAG, "startRecord streamId:$mStreamId,filePath:$filePath")
        // The recording result arrives asynchronously through sdkRecordMp4Listener and then the
        // listener stored above.
        HMViewerSdk.getInstance().streamInstance.startRecordLiveStreamWithHandle(mStreamId, filePath)
    }

    /**
     * 结束录制本地录像
     */
    fun stopLocalRecord() {
        ZJLog.i(TAG, "stopRecord streamId:$mStreamId")
        HMViewerSdk.getInstance().streamInstance.stopRecordLiveStreamWithHandle(mStreamId)
    }

    /**
     * Ties the live handle to mediaStreamStateCallback. Any earlier live task is cancelled and its
     * id removed from AudioDevice first, so only one live task stays registered.
     */
    private fun setLiveStream() {
        // 设置回调Callback
        liveStreamTask?.let { t -> AudioDevice.getInstance().removeStreamId(t.taskId); t.cancelRequest() }
        liveStreamTask = BaseTask(mStreamId, BaseTask.TASK_TYPE_STREAM, mediaStreamStateCallback)
        NativeInternal.getInstance().addCallback(mStreamId, liveStreamTask)
        AudioDevice.getInstance().addStreamId(mStreamId)
    }

    private var liveStreamTask: BaseTask? = null

    // 超过160次没有获取到视频帧,停止播放
    internal var noVideoDataCount = 0
    /**
     * With the 25 ms default tick, 160 misses is about four seconds.
     */
    internal val MAX_NO_VIDEO_COUNT = 160

    // 是否已显示首帧
    internal var isFirstShow: Boolean = false

    /**
     * 获取一帧视频数据并解码, 成功返回frameInfo[0], 失败返回-1
     */
    private fun decodeData(): Int {
        var getDataResult = -1
        val frameData = frameData
        val frameInfo = frameInfo
        // The soft path needs all three planes non-null and also receives the size into getWH. The
        // hardware path needs frameData, and if it is missing the tick fails at once.
        getDataResult = if (useSoftRender && yBytes is ByteArray && uBytes is ByteArray && vBytes is ByteArray) {
            HMViewerSdk.getInstance().streamInstance.getYUV420DataWithHandle(0, mStreamId, yBytes, uBytes, vBytes, getWH, frameInfo)
        } else {
            if (frameData != null) {
                HMViewerSdk.getInstance().streamInstance.getVideoDataWithHandle(0, mStreamId, frameData, frameInfo)
            } else {
                -1
            }
        }
        val frameOffset = frameInfo[0]
        val frameLen = frameInfo[1]
        val frameFlag = frameInfo[3]
        // A tick succeeds only when the getter returns SUCCESS and reports a positive length; any
        // other result counts as a miss.
        if (frameLen > 0 && getDataResult == ErrorEnum.SUCCESS.intValue()) {
            videoRate += frameLen
            var hardDecodeState = false
            if (useSoftRender) {
                hardDecodeState = checkSoftFrame()
            } else if (frameData != null) {
                // Decodes the first frameLen bytes of the compressed buffer; a success resets the
                // failure count.
                hardDecodeState = hardDecoder?.decodeFrameX(frameData, frameLen) == ErrorEnum.SUCCESS.intValue()
                if (hardDecodeState) {
                    hardDecodeFailCount = 0
                } else {
                    hardDecodeFailCount++
                    if (hardDecodeFailCount > MAX_HARD_FAIL) {
                        // 硬解连续失败次数超过上限,切软解
                        switchSoftDecoder()
                    }
                }
            }

            // The first-frame callbacks wait for a frame that actually decoded or rendered, so
            // soft frames dropped by checkWH do not count.
            if (!isFirstShow && hardDecodeState) {
                isFirstShow = true
                CoroutineScope(Dispatchers.Main).launch {
                    firstFrameShowCB?.onFirstVideoFrameShow()
                    mediaCallBack?.onFirstVideoFrameShow()
                    // 每秒刷新一次码率
                    startVideoRateTimer()
                }
                // The first shown frame ends the open timeout, so the stream is no longer closed
                // for a slow start.
                openStreamTimeOut?.cancel()
            }
            noVideoDataCount = 0
            return frameOffset
        }
        // Misses are not counted in SaaS mode, so only non-SaaS streams can be stopped for lack of
        // video.
        if (!useSaas) {
            noVideoDataCount++
        }
        return -1
    }

    /**
     * 切换软解码
     */
    fun switchSoftDecoder() {
        // The renderer is switched before the flag, so the next tick's soft planes go to a
        // renderer already in soft mode; the hardware decoder is then released.
        renderer.setUseSoftRender(true)
        useSoftRender = true
        mediaCodeRelease()
        ZJLog.i("YHardDecoder", "switchToSoftDecode")
    }

    /**
     * Falls back to UNKNOWN when the configuration has no streamers or its first entry is null.
     */
    private fun getVideoEncType(): VideoEncTypeEnum {
        val list: List<StreamBean?>? = HMViewerSdk.getInstance().newDeviceConfigInstance().getCameraInfo(deviceId).streamerList
        if (list == null || list.isEmpty()) {
            return VideoEncTypeEnum.UNKNOWN
        }
        val streamBean = list[0]
        if (streamBean == null) {
            return VideoEncTypeEnum.UNKNOWN
        }
        return streamBean.videoParam.encodeType
    }

    private var createStreamListener: OnCreateStreamListener? = null

    /**
     * 开启直播流
     *
     * @param streamTypeIndex 清晰度index
     * @param streamCallback  流创建回调
     */
    fun startRealTimeStream(streamTypeIndex: Int, talkVolumeCallback: HMMediaRenderView.TalkVolumeCallback?, streamCallback: OnCreateStreamListener?) {
        // The whole start runs asynchronously under the mutex, so this returns before the handle
        // exists; the handle is delivered to streamCallback on the main thread.
        scope.launch {
            mutex.withLock {
                endTimeStamp = -1
                if (mStreamId > 0) {
                    ZJLog.i(TAG, "stopStream in startRealTimeStream")
                    // Closing the old handle first releases its decoder, timers and registrations
                    // before a new handle replaces mStreamId.
                    _asyncStopStream()
                }
                // Armed after the stop because _asyncStopStream cancels and clears the previous
                // timeout.
                startTimeOut()
                noVideoDataCount = 0
                pauseRecordStreamTag = false
                streamIndex = streamTypeIndex
                talkVolumeCB = talkVolumeCallback
                createStreamListener = streamCallback
                AudioDevice.getInstance().setTalkVolumeCallback(deviceId, talkVolumeCallback)

                ZJLog.i(TAG, "startRealTimeStream deviceId = ${deviceId} streamIndex = $streamTypeIndex")
                streamType = STREAM_TYPE_REALTIME
                // 状态监听
                NativeInternal.getInstance().addDeviceP2PStatusListener(deviceP2PListener)
                // 改变流
                openStream(streamTypeIndex, true)
                // Runs after openStream so the live task is registered under the newly opened
                // handle.
                setLiveStream()
                launch(Dispatchers.Main) {
                    streamCallback?.onCreateStream(mStreamId)
                }
            }

        }


    }


    /**
     * Flushes, releases and clears the decoder; createDecoder, switchSoftDecoder and the stop
     * paths all rely on it leaving hardDecoder null.
     */
    fun mediaCodeRelease() {
        if (hardDecoder != null) {
            hardDecoder!!.flush()
            hardDecoder!!.release()
            hardDecoder = null
        }
    }

    fun stopStream() {
        // This early check only avoids scheduling work; _asyncStopStream checks again under the
        // lock, because the handle can change before the coroutine runs.
        if (mStreamId <= 0) {
            return
        }
        scope.launch {
            mutex.withLock {
                _asyncStopStream()
            }
        }

    }

    /**
     * Must run with the mutex held. Timers stop first so that no decode tick or timeout starts
     * against a handle being closed, then callbacks and audio are unregistered, and only then is
     * the native handle closed.
     */
    private fun _asyncStopStream() {
        if (mStreamId <= 0) {
            return
        }
        ZJLog.i(TAG, "stopStream mStreamId = $mStreamId start")
        stopVideoRateTimer()
        decodeTimer?.cancel()
        decodeTimer = null
        openStreamTimeOut?.cancel()
        openStreamTimeOut = null
        NativeInternal.getInstance().removeCallback(mStreamId)
        NativeInternal.getInstance().removeDeviceP2PStatusListener(deviceP2PListener)
        // stopStream
        AudioDevice.getInstance().removeStreamId(mStreamId)
        AudioDevice.getInstance().releaseAudio()
        HMViewerSdk.getInstance().streamInstance.closeStreamWithHandle(mStreamId)
        // Released here, under the mutex, so a later start's new decoder is never the one released;
        // the decoder's own lock lets a decode tick still running finish first.
        mediaCodeRelease()
        // Resetting to 0 marks that no stream is open, which the later stop guards and openStream
        // rely on.
        mStreamId = 0
        noVideoDataCount = 0
    }

    private var openStreamTimeOut: Job? = null
    /**
     * An active timer is kept and not restarted, so a start while the earlier timeout still runs
     * keeps the earlier deadline.
     */
    private fun startTimeOut() {
        if (openStreamTimeOut?.isActive == true) {
            return
        }
        openStreamTimeOut?.cancel()
        // timeoutMillSec内未出现首帧画面，则超时停止流
        openStreamTimeOut = CoroutineScope(Dispatchers.IO).launch {
            delay(timeoutMillSec)
            // The timeout reports TIME_OUT with the handle current at that moment and then stops
            // that stream through the mutex.
            playCB?.onPlayState(mStreamId, VODTypeEnum.CREATE, ErrorEnum.TIME_OUT.intValue())
            ZJLog.i(TAG, "TIME_OUT stopStream mStreamId = $mStreamId")
            stopStream()
        }

    }

    /**
     * 开辟一个云录流
     *
     * @param startTime   开始时间
     * @param endTime     结束时间
     * @param callback    流的状态回调结果
     * @param streamCallback 创建流成功的回调
     */
    fun startCloudStream(startTime: String, endTime: String,
                         callback: HMMediaRenderView.TimeStampChangedCallback?, streamCallback: OnCreateStreamListener?) {

        // Same sequence as the live start, but it opens a cloud handle, registers no P2P listener,
        // and asks checkEncType for the encoding with camera 0.
        scope.launch {
            mutex.withLock {
                // handleTimeToStamp converts the end time; the live start uses -1 instead.
                endTimeStamp = handleTimeToStamp(endTime)
                noVideoDataCount = 0
                ZJLog.i(TAG, "startCloudStream deviceId = $deviceId startTime = $startTime endTimeStamp = $endTimeStamp")
                if (mStreamId > 0) {
                    ZJLog.i(TAG, "startCloudStream stopStream mStreamId = $mStreamId")
                    _asyncStopStream()
                }
                startTimeOut()
                pauseRecordStreamTag = false
                timeStampChangedCallback = callback
                streamType = STREAM_TYPE_CLOUD
                mStreamId = HMViewerSdk.getInstance().streamInstance.openCloudStream(deviceId, 0, startTime)
                checkEncType(mStreamId, 0)
                // This task is not stored in liveStreamTask, so setLiveStream never cancels it;
                // _asyncStopStream unregisters it through removeCallback.
                val task = BaseTask(mStreamId, BaseTask.TASK_TYPE_STREAM, mediaStreamStateCallback)
                NativeInternal.getInstance().addCallback(mStreamId, task)
                AudioDevice.getInstance().addStreamId(mStreamId)
                launch(Dispatchers.Main) {
                    streamCallback?.onCreateStream(mStreamId)
                }
            }
        }

    }

    /**
     * 开辟一个云录流
     *
     * @param startTime   开始时间
     * @param callback    流的状态回调结果
     * @param streamCallBack 成功回调
     */
    fun startCloudStream(startTime: String, callback: HMMediaRenderView.TimeStampChangedCallback?, streamCallBack: OnCreateStreamListener?) {
        // Delegates to the four-argument form with an empty end time.
        startCloudStream(startTime, "", callback, streamCallBack)
    }


    /**
     * 重新开启录播流
     *
     * @param startTime   开始时间
     * @param endTime     结束时间
     * @param callback    流的状态回调结果
     * @param streamCallBack   创建流的回调
     */
    fun startRecordStream(startTime: String, endTime: String,
                          callback: HMMediaRenderView.TimeStampChangedCallback?,
                          streamCallBack: OnCreateStreamListener?) {
        scope.launch {
            mutex.withLock {
                // Follows the same order as startCloudStream, but it opens a record handle and
                // skips checkEncType.
                endTimeStamp = handleTimeToStamp(endTime)
                if (mStreamId > 0) {
                    ZJLog.i(TAG, "startRecordStream stopStream mStreamId = $mStreamId")
                    _asyncStopStream()
                }
                startTimeOut()
                noVideoDataCount = 0
                pauseRecordStreamTag = false
                timeStampChangedCallback = callback
                streamType = STREAM_TYPE_RECORD
                mStreamId = HMViewerSdk.getInstance().streamInstance.openRecordStream(deviceId, 0, startTime)
                ZJLog.i(TAG, "startRecordStream deviceId = $deviceId mStreamId = $mStreamId startTime = $startTime endTimeStamp = $endTimeStamp")
                val task = BaseTask(mStreamId, BaseTask.TASK_TYPE_STREAM, mediaStreamStateCallback)
                NativeInternal.getInstance().addCallback(mStreamId, task)
                AudioDevice.getInstance().addStreamId(mStreamId)
                launch(Dispatchers.Main) {
                    streamCallBack?.onCreateStream(mStreamId)
                }
            }
        }

    }

    /**
     * 重新开启录播流/ 云录流
     *
     * @param startTime
     * @param callback
     */
    fun startCloudOrCardStream(startTime: String,
                               callback: HMMediaRenderView.TimeStampChangedCallback?,
                               streamCallBack: OnCreateStreamListener?) {
        // Delegates to the four-argument form with an empty end time.
        startCloudOrCardStream(startTime, "", callback, streamCallBack)
    }

    /**
     * 重新开启录播流 or 云录流
     *
     * @param startTime   开始时间
     * @param endTime     结束时间
     * @param callback    流的状态回调结果
     * @param streamCallBack   创建流的回调
     */
    fun startCloudOrCardStream(startTime: String, endTime: String, callback: HMMediaRenderView.TimeStampChangedCallback?, streamCallBack: OnCreateStreamListener?) {
        scope.launch {
            mutex.withLock {
                endTimeStamp = handleTimeToStamp(endTime)
                if (mStreamId > 0) {
                    ZJLog.i(TAG, "startCloudOrCardStream stopStream mStreamId = $mStreamId")
                    _asyncStopStream()
                }
                startTimeOut()
                noVideoDataCount = 0
                pauseRecordStreamTag = false
                timeStampChangedCallback = callback
                // This path is marked as a record stream like startRecordStream, so pause and
                // resume accept it.
                streamType = STREAM_TYPE_RECORD
                mStreamId = HMViewerSdk.getInstance().streamInstance.openCloudOrCardStream(deviceId, 0, startTime)
                ZJLog.i(TAG, "startCloudOrCardStream deviceId = $deviceId mStreamId = $mStreamId startTime = $startTime endTimeStamp = $endTimeStamp")
                val task = BaseTask(mStreamId, BaseTask.TASK_TYPE_STREAM, mediaStreamStateCallback)
                NativeInternal.getInstance().addCallback(mStreamId, task)
                AudioDevice.getInstance().addStreamId(mStreamId)
                launch(Dispatchers.Main) {
                    streamCallBack?.onCreateStream(mStreamId)
                }
            }
        }

    }

    /**
     * 重新开启录播流/ 云录流
     *
     * @param startTime
     * @param callback
     */
    fun startRecordStream(startTime: String,
                          callback: HMMediaRenderView.TimeStampChangedCallback?,
                          streamCallBack: OnCreateStreamListener?) {
        startRecordStream(startTime, "", callback, streamCallBack)
    }

    /**
     * Resolves the encoding only while it is still UNKNOWN, first from the native player's
     * description for this handle and then from the device configuration. Nothing here resets it,
     * so a type once known is kept.
     */
    private fun checkEncType(streamHandle: Int, cameraId: Int): Boolean {
        if (videoEncType == VideoEncTypeEnum.UNKNOWN) {
            val bean = StreamDescBean()
            NativeMediaPlayer.INSTANCE.getStreamDesc(cameraId, streamHandle, bean)
            videoEncType = bean.videoParam.encodeType
            if (videoEncType == VideoEncTypeEnum.UNKNOWN) {
                videoEncType = getVideoEncType()
            }
        }
        return videoEncType != VideoEncTypeEnum.UNKNOWN
    }

    /*开启直播流并判断视频类型*/
    internal fun openStream(streamTypeIndex: Int, needReCheck: Boolean) {
        // Opens a new handle only when none is held; a previous failure of -1 also counts, so the
        // delayed retry opens again.
        if (mStreamId <= 0) {
            mStreamId = HMViewerSdk.getInstance().streamInstance.openLiveStream(deviceId, 1, 0, streamTypeIndex)
            ZJLog.i(TAG, "openStream streamId = $mStreamId")
        }

        val cameraId = HMViewerSdk.getInstance().newDeviceConfigInstance().getCameraID(deviceId, true)
        // Done when the handle is valid and the encoding is known.
        if ((mStreamId != -1) && checkEncType(mStreamId, cameraId)) {
            return
        }
        // Otherwise a retry is scheduled only on the first call, and only when the open failed or
        // the encoding is still unknown.
        if (!needReCheck || (mStreamId != -1 && videoEncType != VideoEncTypeEnum.UNKNOWN)) {
            return
        }

        // 等待1秒后再次尝试
        mJobs.add(CoroutineScope(Dispatchers.IO).launch {
            delay(1000)
            launch(Dispatchers.Main) {
                val failedOpen = mStreamId == -1
                openStream(streamTypeIndex, false)
                // Only a retry that turns a failed open into a valid handle registers the live
                // task and reports the new handle.
                if (failedOpen && mStreamId > 0) {
                    setLiveStream()
                    createStreamListener?.onCreateStream(mStreamId)
                }
            }
        })
    }

    private fun startVideoRateTimer() {
        // Cancels any earlier rate timer, so repeated first-frame events never leave two running.
        stopVideoRateTimer()
        // Every 1000 ms this reports the bytes received since the last tick.
        this.videoRateTimer = CoroutineScope(Dispatchers.IO).startTimer(1000) {
            CoroutineScope(Dispatchers.Main).launch {
                reportVideoRate(this@YPStreamManagerV2)
            }
        }
    }

    private fun stopVideoRateTimer() {
        videoRateTimer?.cancel()
        videoRateTimer = null
    }

    /**
     * Runs under the mutex so it cannot interleave with a stop or restart. It settles the
     * encoding, hands it to the stream instance, then builds the decoder, sets audio parameters
     * and starts the decode ticks, in that order.
     */
    private fun readyDecode() {
        scope.launch {
            mutex.withLock {
                val cameraId = HMViewerSdk.getInstance().newDeviceConfigInstance().getCameraID(deviceId, true)
                val streamInstance = HMViewerSdk.getInstance().streamInstance
                val streamDesc = streamInstance.getStreamDesc(mStreamId, cameraId)
                if (videoEncType == VideoEncTypeEnum.UNKNOWN) {
                    videoEncType = streamDesc.videoParam.encodeType
                    if (videoEncType == VideoEncTypeEnum.UNKNOWN) {
                        videoEncType = getVideoEncType()
                    }
                }
                streamInstance.setVideoEncType(videoEncType)
                ZJLog.i(TAG, "readyDecode videoEncType:${videoEncType}" + "  streamDesc = $streamDesc" + "  mStreamId = $mStreamId")
                // The decoder and decode timer start only when a stream description was returned.
                if (streamDesc != null) {
                    val videoParam = streamDesc.videoParam
                    createDecoder(videoParam)
                    val audioParam = streamDesc.audioParam
                    AudioDevice.getInstance().setAudioParam(audioParam)
                    startDecode()
                }
            }
        }
    }

    /**
     * Tears down the whole session. Afterwards every callback, buffer and listener held here is
     * cleared, so a new manager is needed for further playback.
     */
    fun release() {
        scope.launch {
            mutex.withLock {
                ZJLog.i(TAG, "release start ${this@YPStreamManagerV2}")
                stopVideoRateTimer()
                decodeTimer?.cancel()
                decodeTimer = null
                openStreamTimeOut?.cancel()
                openStreamTimeOut = null
                // The decoder is released in a separate main-thread coroutine, which can run after
                // the rest of this locked block.
                launch(Dispatchers.Main) {
                    mediaCodeRelease()
                }
                if (mStreamId > 0) {
                    HMViewerSdk.getInstance().streamInstance.closeStreamWithHandle(mStreamId)
                }
                NativeInternal.getInstance().removeRecordMP4Listener(sdkRecordMp4Listener)
                NativeInternal.getInstance().removeCallback(mStreamId)
                NativeInternal.getInstance().removeDeviceP2PStatusListener(deviceP2PListener)
                AudioDevice.getInstance().removeStreamId(mStreamId)
                AudioDevice.getInstance().releaseAudio()
                AudioDevice.getInstance().destroyAudio()
                // 停止延时和定时任务
                val iterator = mJobs.listIterator()
                while (iterator.hasNext()) {
                    iterator.next().cancel()
                    iterator.remove()
                }
                // Null buffers make any decode tick that still runs fail.
                frameData = null
                yBytes = null
                uBytes = null
                vBytes = null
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
                ZJLog.i(TAG, "release end ${this@YPStreamManagerV2}")
            }
        }
    }

    /**
     * Reads the 32 bits as unsigned: -1 becomes 4294967295 and Int.MIN_VALUE becomes 2147483648.
     */
    internal fun getUnsignedInt(i: Int): Long {
        return i.toLong() and 0xffffffffL
    }
}
