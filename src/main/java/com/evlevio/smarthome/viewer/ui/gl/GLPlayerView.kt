/*
 * Puts a GL surface inside a FrameLayout and passes calls on to a stream manager and a GL
 * renderer. The constructor connects the three parts: the renderer draws into the surface view,
 * and the stream manager gets the renderer so it can send decoded video to it. When the manager
 * reports that a hardware decoder is ready, the view gives that decoder a Surface built from the
 * renderer's SurfaceTexture. Almost every public method is a single call to the stream manager.
 * Render type and bitmap capture go to the renderer instead. destroy() pauses the surface and
 * releases both parts, and after that the ready callback does nothing.
 */
package com.evlevio.smarthome.viewer.ui.gl

import android.app.Application
import android.content.Context
import android.graphics.SurfaceTexture
import android.opengl.GLSurfaceView
import android.os.Build
import android.util.AttributeSet
import android.view.Surface
import android.widget.FrameLayout

import androidx.annotation.RequiresApi

import com.evlevio.smarthome.viewer.api.ZJLog
import com.evlevio.smarthome.viewer.api.ui.HMMediaRenderView
import com.evlevio.smarthome.viewer.callback.HMMediaStatus
import com.evlevio.smarthome.viewer.callback.IHMMediaCallback
import com.evlevio.smarthome.viewer.callback.IRecordMP4Listener
import com.evlevio.smarthome.viewer.callback.VideoRateLisener
import com.evlevio.smarthome.viewer.constant.ErrorEnum
import com.evlevio.smarthome.viewer.constant.VODTypeEnum
import com.evlevio.smarthome.viewer.ui.optimize.OnCreateStreamListener
import com.evlevio.smarthome.viewer.ui.optimize.OnHardDecodeBeReadyCallback
import com.evlevio.smarthome.viewer.ui.optimize.YHardDecoder

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * GLES 播放器 View封装
 */
@RequiresApi(Build.VERSION_CODES.LOLLIPOP)
open class GLPlayerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : FrameLayout(context, attrs, defStyle) {

    private val TAG = "GLPlayerView"

    /**
     * GLSurfaceView
     */
    private val surfaceView = CusGLSurfaceView(context)

    /**
     * GLES 渲染器
     */
    private val glRender: GLRender

    /**
     * 码流管理器
     */
    private val streamManager: YPStreamManagerV2

    /**
     * 是否已调用release
     */
    private var isRelease = false

    /**
     * The renderer has to be built before the stream manager, because the manager takes the
     * renderer in its constructor.
     */
    init {
        //创建 GLES 渲染器
        glRender = GLRender(surfaceView)
        //创建码流管理类
        streamManager = YPStreamManagerV2(glRender)

        //Set up the surface view
        surfaceView.holder.setSizeFromLayout()
        // GLSurfaceView requires the context version and config chooser to be set before
        // setRenderer, and it throws if they are set after.
        surfaceView.setEGLContextClientVersion(2)
        //RGBA的位色
        surfaceView.setEGLConfigChooser(8, 8, 8, 8, 16, 0)
        // setRenderer starts the GL thread, so onSurfaceCreated and onSurfaceChanged will later
        // run there.
        surfaceView.setRenderer(glRender)
        // The renderMode setter only works once a renderer is set, so this line has to stay after
        // setRenderer. With WHEN_DIRTY, a new frame is drawn only when render is requested or the
        // surface changes.
        surfaceView.renderMode = GLSurfaceView.RENDERMODE_WHEN_DIRTY //按需渲染，有新画面时才刷新
        // With both flags false, the surface stays behind the window, so sibling views added to
        // this layout draw on top of the video.
        surfaceView.setZOrderOnTop(false)
        surfaceView.setZOrderMediaOverlay(false)
        addView(surfaceView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))

        //设置硬解码Surface就绪回调
        streamManager.hardDecoderBeReadyCallback = object : OnHardDecodeBeReadyCallback {
            // This runs on whatever thread the stream manager uses to report that the decoder is
            // ready.
            override fun hardDecodeBeReady(hardDecoder: YHardDecoder) {
                // Once destroy() has set isRelease, the decoder is not given a Surface built on a
                // renderer that has already been released.
                if (isRelease) {
                    ZJLog.i(TAG, "hardDecodeBeReady isRelease")
                    return
                }
                val hardSurfaceTexture: SurfaceTexture? = glRender.getHardSurfaceTexture()
                ZJLog.i(TAG, "hardSurface is NULL = ${hardSurfaceTexture == null}")
                // If the hardware SurfaceTexture has not been created yet (onSurfaceCreated has
                // not run), startDecode is never called, and nothing else here tries again.
                hardSurfaceTexture?.let { surfaceTexture ->
                    //将创建Surface传递给硬解码器の解码对应方法
                    hardDecoder.startDecode(Surface(surfaceTexture))
                }
            }
        }
    }

    /**
     * 设置画面的渲染类型
     * @param renderType GLRenderTypeEnum
     */
    fun setRenderType(renderType: GLRenderTypeEnum) {
        glRender.setRenderType(renderType)
    }

    /**
     * 激活语音
     * @param application Application
     */
    fun activateVoice(application: Application) {
        streamManager.activateVoice(application)
    }

    /**
     * 获取当前码流通道id
     * @return Int
     */
    fun getCurrStreamId(): Int {
        // Reads the manager's field directly. It is not checked against whether a stream has been
        // started.
        return streamManager.mStreamId
    }

    /**
     * 设置码流帧率的回调及获取视频宽高
     * @param videoRateListener VideoRateLisener
     */
    fun setVideoRateListener(videoRateListener: VideoRateLisener) {
        streamManager.videoRateListener = videoRateListener
    }

    /**
     * 初始化码流，使用默认的超时时间和数量
     */
    fun initStream(
        deviceId: String,
        streamChannelCreatedCallback: HMMediaRenderView.StreamChannelCreatedCallback?,
        firstVideoFrameShowCallback: HMMediaRenderView.FirstVideoFrameShowCallback?,
        playCallback: HMMediaRenderView.PlayCallback?
    ) {
        // Forwards the fixed defaults, a timeout of 15000 and a maxCount of 40, to the full
        // overload.
        initStream(deviceId, 15000L, 40, streamChannelCreatedCallback, firstVideoFrameShowCallback, playCallback)
    }

    fun initStream(
        deviceId: String,
        timeout: Long,
        maxCount: Int,
        streamChannelCreatedCallback: HMMediaRenderView.StreamChannelCreatedCallback?,
        firstVideoFrameShowCallback: HMMediaRenderView.FirstVideoFrameShowCallback?,
        playCallback: HMMediaRenderView.PlayCallback?
    ) {
        streamManager.initStream(
            deviceId,
            timeout,
            maxCount,
            streamChannelCreatedCallback,
            firstVideoFrameShowCallback,
            playCallback
        )
    }

    /**
     * Uses the same defaults of 15000 and 40 as the callback-object overload above.
     */
    fun initStream(deviceId: String, mediaCallBack: IHMMediaCallback) {
        initStream(deviceId, 15000L, 40, mediaCallBack)
    }

    /**
     * 初始化码流，并把播放状态转换为 HMMediaStatus 回调
     */
    fun initStream(deviceId: String, timeout: Long, maxCount: Int, mediaCallback: IHMMediaCallback?) {
        // Turns the single IHMMediaCallback into the manager's three lambdas. The first two call
        // the callback directly on the manager's thread, and a null mediaCallback makes them do
        // nothing.
        streamManager.initStream(deviceId, timeout, maxCount, {
            mediaCallback?.onStreamChannelCreated()
        }, {
            mediaCallback?.onFirstVideoFrameShow()
        }, { streamId: Int, vodType: VODTypeEnum, error: Int ->
            CoroutineScope(Dispatchers.Main).launch {
                // Only the play-state callback is moved to the main thread, through a new
                // coroutine scope for each event, so that onMediaStatus always runs on Main.
                if (mediaCallback == null) {
                    return@launch
                }
                // The checks run in order, so CLOSE comes first. For example, CLOSE together with
                // TIME_OUT reports PLAY_END, and only a vodType that is not CLOSE with TIME_OUT
                // reports CONNECT_FAIL.
                if (vodType == VODTypeEnum.CLOSE) {
                    mediaCallback.onMediaStatus(streamId, HMMediaStatus.PLAY_END)
                } else if (error == ErrorEnum.TIME_OUT.intValue()) {
                    mediaCallback.onMediaStatus(streamId, HMMediaStatus.CONNECT_FAIL)
                } else if (error == ErrorEnum.ERR_FULL.intValue()) {
                    mediaCallback.onMediaStatus(streamId, HMMediaStatus.EXCEED_LIMIT)
                } else if (error == ErrorEnum.TOKEN_INVALID.intValue()) {
                    mediaCallback.onMediaStatus(streamId, HMMediaStatus.TOKEN_INVALID)
                } else if (error != ErrorEnum.SUCCESS.intValue() || vodType == VODTypeEnum.TEARDOWN) {
                    mediaCallback.onMediaStatus(streamId, HMMediaStatus.PLAY_ERROR)
                }
            }
        })
    }

    fun startRealTimeStream(
        streamType: Int,
        callback: HMMediaRenderView.TalkVolumeCallback?,
        listener: OnCreateStreamListener?
    ) {
        streamManager.startRealTimeStream(streamType, callback, listener)
    }

    fun startRecordStream(
        startTime: String,
        callback: HMMediaRenderView.TimeStampChangedCallback?,
        listener: OnCreateStreamListener?
    ) {
        // Calls the four-argument overload with an empty end time.
        startRecordStream(startTime, "", callback, listener)
    }

    fun startRecordStream(
        startTime: String,
        endTime: String,
        callback: HMMediaRenderView.TimeStampChangedCallback?,
        listener: OnCreateStreamListener?
    ) {
        streamManager.startRecordStream(startTime, endTime, callback, listener)
    }

    fun startCloudStream(
        startTime: String,
        callback: HMMediaRenderView.TimeStampChangedCallback?,
        listener: OnCreateStreamListener?
    ) {
        // Calls the four-argument cloud overload with an empty end time.
        startCloudStream(startTime, "", callback, listener)
    }

    fun startCloudStream(
        startTime: String,
        endTime: String,
        callback: HMMediaRenderView.TimeStampChangedCallback?,
        listener: OnCreateStreamListener?
    ) {
        streamManager.startCloudStream(startTime, endTime, callback, listener)
    }

    fun startCloudOrCardStream(
        startTime: String,
        callback: HMMediaRenderView.TimeStampChangedCallback?,
        listener: OnCreateStreamListener?
    ) {
        // Calls the four-argument overload with an empty end time.
        startCloudOrCardStream(startTime, "", callback, listener)
    }

    fun startCloudOrCardStream(
        startTime: String,
        endTime: String,
        callback: HMMediaRenderView.TimeStampChangedCallback?,
        listener: OnCreateStreamListener?
    ) {
        streamManager.startCloudOrCardStream(startTime, endTime, callback, listener)
    }

    /**
     * streamId and scale are passed through unchanged, with no range check here.
     */
    fun startStreamPlayScale(streamId: Int, scale: Double) {
        streamManager.startStreamPlayScale(streamId, scale)
    }

    fun startTalk() {
        streamManager.startTalk()
    }

    fun stopTalk() {
        streamManager.stopTalk()
    }

    fun startMute() {
        streamManager.startMute()
    }

    fun stopMute() {
        streamManager.stopMute()
    }

    fun startLocalRecord(path: String?, listener: IRecordMP4Listener?, runnable: Runnable?) {
        streamManager.startLocalRecord(path, listener, runnable)
    }

    fun stopLocalRecord() {
        streamManager.stopLocalRecord()
    }

    /**
     * 切换码流通道
     * @param streamId Int 码流通道
     */
    fun switchStream(streamId: Int) {
        streamManager.switchStream(streamId)
    }

    /**
     * 停止码流传输
     */
    fun stopStream() {
        streamManager.stopStream()
    }

    /**
     * 正在录制时暂停录制
     */
    fun pauseRecordStream() {
        streamManager.pauseRecordStream()
    }

    /**
     * 恢复录制
     */
    fun resumeRecordStream() {
        streamManager.resumeRecordStream()
    }

    /**
     * 切换到软解
     */
    fun useSoftDecode() {
        // Only the stream manager is told to switch. Whether drawing moves to the soft path
        // depends on the renderer's flag, which is set elsewhere.
        streamManager.switchSoftDecoder()
    }

    fun mediaCodeRelease() {
        streamManager.mediaCodeRelease()
    }

    /**
     * The thread the callback runs on depends on the path: null or a soft capture comes back on
     * the caller's thread, and a hard capture comes back on Main.
     */
    fun captureBitmap(bitmapCallback: OnCaptureBitmapCallback) {
        glRender.captureBitmap(bitmapCallback)
    }

    /**
     * 释放资源
     */
    fun destroy() {
        // The GL thread is paused first, so no frame is drawn while the manager and renderer are
        // being released.
        surfaceView.canDetach = true
        surfaceView.onPause()
        // isRelease is set before the manager is released, so a decoder-ready report that arrives
        // during or after release is ignored.
        isRelease = true
        streamManager.release()
        glRender.release()

    }

}
