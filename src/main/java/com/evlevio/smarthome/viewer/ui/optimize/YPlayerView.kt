/*
 * Hosts a full-size TextureView and hands its surface to the hardware decoder that a
 * YPStreamManager supplies, forwarding stream, talk, mute and recording commands to that manager.
 * Surface availability and decoder readiness may arrive in either order. If the decoder is ready
 * first, waitSurfaceAvailable is set and the later surface callback configures it through the
 * manager. If the surface is ready first, the decoder callback starts it directly. The
 * SurfaceTexture is kept when the view's surface goes away and is reattached later. destroy sets
 * isRelease, which makes both callbacks ignore later events, then releases the textures and the
 * manager.
 */
package com.evlevio.smarthome.viewer.ui.optimize

import android.app.Application
import android.content.Context
import android.graphics.Bitmap
import android.graphics.SurfaceTexture
import android.os.Build
import android.util.AttributeSet
import android.view.Surface
import android.view.TextureView
import android.widget.FrameLayout
import androidx.annotation.RequiresApi
import com.evlevio.smarthome.viewer.api.ZJLog
import com.evlevio.smarthome.viewer.api.ui.HMMediaRenderView
import com.evlevio.smarthome.viewer.callback.HMMediaStatus
import com.evlevio.smarthome.viewer.callback.IHMMediaCallback
import com.evlevio.smarthome.viewer.callback.IRecordMP4Listener
import com.evlevio.smarthome.viewer.constant.ErrorEnum
import com.evlevio.smarthome.viewer.constant.VODTypeEnum

/**
 * The JvmOverloads constructor allows inflation from layouts. Construction adds the TextureView
 * and registers both callbacks, so the manager is wired before any public method runs.
 */
@RequiresApi(Build.VERSION_CODES.LOLLIPOP)
open class YPlayerView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    FrameLayout(context, attrs, defStyleAttr) {

    private val TAG = "YPStream"
    /**
     * Retained texture: once set it is reattached on every later surface arrival and is only
     * released by destroy.
     */
    private var textureSurface: SurfaceTexture? = null
    private val textureView: TextureView = TextureView(context)
    /**
     * Set when the decoder is ready before the TextureView has a surface; cleared by the next
     * surface arrival.
     */
    private var waitSurfaceAvailable = false
    /**
     * Never reset, so a destroyed view cannot start decoding again.
     */
    private var isRelease = false
    /**
     * One manager per view. It supplies the decoder through hardDecoderBeReadyCallback, and every
     * stream method here forwards to it.
     */
    private val streamManager: YPStreamManager = YPStreamManager()

    init {
        textureView.surfaceTextureListener = object : TextureView.SurfaceTextureListener {
            // Runs each time the view gains a surface; ignored after destroy.
            override fun onSurfaceTextureAvailable(surface: SurfaceTexture, width: Int, height: Int) {
                if (isRelease)
                    return
                // Reattach the retained texture so the picture survives view re-creation
                if (textureSurface != null) {
                    // After the first arrival, the retained texture replaces the view's new one,
                    // so the decoder keeps drawing into the same texture.
                    textureView.setSurfaceTexture(textureSurface!!)
                } else {
                    textureSurface = surface
                }

                if (waitSurfaceAvailable) {
                    if (textureSurface != null) {
                        // The decoder was ready earlier, so the manager now configures it with a
                        // new Surface wrapping the retained texture.
                        streamManager.hardDecodeConfigure(Surface(textureSurface))
                    }
                    waitSurfaceAvailable = false
                }
            }

            override fun onSurfaceTextureSizeChanged(surface: SurfaceTexture, width: Int, height: Int) {

            }

            override fun onSurfaceTextureDestroyed(surface: SurfaceTexture): Boolean {
                // Keep the texture alive instead of letting the view release it
                textureSurface = surface
                // false tells TextureView not to release the texture itself; destroy releases it
                // instead.
                return false
            }

            override fun onSurfaceTextureUpdated(surface: SurfaceTexture) {

            }
        }
        this.addView(textureView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))

        // Called by the manager once its decoder exists. Which branch runs depends on whether the
        // surface has arrived yet.
        streamManager.hardDecoderBeReadyCallback = object : OnHardDecodeBeReadyCallback {
            override fun hardDecodeBeReady(hardDecoder: YHardDecoder) {
                ZJLog.i(TAG, "hardDecodeBeReady isAvailable = ${textureView.isAvailable}")
                if (isRelease) {
                    ZJLog.i(TAG, "hardDecodeBeReady isRelease")
                    return
                }
                // No surface yet: defer, and onSurfaceTextureAvailable finishes the start through
                // the manager.
                if (!textureView.isAvailable) {
                    waitSurfaceAvailable = true
                    ZJLog.i(TAG, "hardDecodeBeReady waitSurfaceAvailable")
                } else {
                    if (textureSurface != null) {
                        // startDecode keeps this Surface and releases it in the decoder's own
                        // release.
                        hardDecoder.startDecode(Surface(textureSurface))
                    }
                }
            }
        }
    }

    fun activateVoice(app: Application) {
        streamManager.activateVoice(app)
    }

    fun captureBitmap(): Bitmap? {
        // Copies the frame currently shown by the TextureView; null when the view has no surface.
        return textureView.bitmap
    }

    /**
     * isRelease is set first so callbacks arriving during teardown do nothing. Both the retained
     * texture and whatever texture the view holds are released before the manager. The view cannot
     * be reused afterwards.
     */
    fun destroy() {
        isRelease = true
        textureSurface?.release()
        textureSurface = null
        textureView.surfaceTexture?.release()
        streamManager.release()
    }

    fun initStream(
        deviceId: String,
        streamChannelCreatedCallback: HMMediaRenderView.StreamChannelCreatedCallback?,
        firstVideoFrameShowCallback: HMMediaRenderView.FirstVideoFrameShowCallback?,
        playCallback: HMMediaRenderView.PlayCallback?
    ) {
        // Uses 15000 as timeoutMills and 40 as retryTimes.
        initStream(deviceId, 15000, 40, streamChannelCreatedCallback, firstVideoFrameShowCallback, playCallback)
    }

    fun initStream(deviceId: String, callback: IHMMediaCallback) {
        // Same defaults as the callback-based overload: 15000 and 40.
        initStream(deviceId, 15000, 40, callback)
    }

    fun mediaCodeRelease() {
        streamManager.mediaCodeRelease()
    }

    fun pauseRecordStream() {
        streamManager.pauseRecordStream()
    }

    fun resumeRecordStream() {
        streamManager.resumeRecordStream()
    }

    fun startCloudStream(
        startTime: String,
        timestampChangedCallback: HMMediaRenderView.TimeStampChangedCallback?,
        onCreateStreamListener: OnCreateStreamListener?
    ) {
        // Passes an empty end time, so the manager gets only a start time.
        streamManager.startCloudStream(startTime, "", timestampChangedCallback, onCreateStreamListener)
    }

    fun startLocalRecord(path: String?, listener: IRecordMP4Listener?, runnable: Runnable?) {
        streamManager.startLocalRecord(path, listener, runnable)
    }

    fun startMute() {
        streamManager.startMute()
    }

    fun startRealTimeStream(
        channelIndex: Int,
        talkVolumeCallback: HMMediaRenderView.TalkVolumeCallback?,
        onCreateStreamListener: OnCreateStreamListener?
    ) {
        streamManager.startRealTimeStream(channelIndex, talkVolumeCallback, onCreateStreamListener)
    }

    fun startRecordStream(
        startTime: String,
        timestampChangedCallback: HMMediaRenderView.TimeStampChangedCallback?,
        onCreateStreamListener: OnCreateStreamListener?
    ) {
        // Passes an empty end time, as startCloudStream does.
        streamManager.startRecordStream(startTime, "", timestampChangedCallback, onCreateStreamListener)
    }

    fun startStreamPlayScale(streamSessionId: Int, speed: Double) {
        streamManager.startStreamPlayScale(streamSessionId, speed)
    }

    fun startTalk() {
        streamManager.startTalk()
    }

    fun stopLocalRecord() {
        streamManager.stopLocalRecord()
    }

    fun stopMute() {
        streamManager.stopMute()
    }

    fun stopStream() {
        streamManager.stopStream()
    }

    fun stopTalk() {
        streamManager.stopTalk()
    }

    fun switchStream(streamSessionId: Int) {
        streamManager.switchStream(streamSessionId)
    }


    fun startCloudStream(
        startTime: String,
        endTime: String,
        timestampChangedCallback: HMMediaRenderView.TimeStampChangedCallback?,
        onCreateStreamListener: OnCreateStreamListener?
    ) {
        streamManager.startCloudStream(startTime, endTime, timestampChangedCallback, onCreateStreamListener)
    }

    fun initStream(
        deviceId: String,
        timeoutMills: Long,
        retryTimes: Int,
        streamChannelCreatedCallback: HMMediaRenderView.StreamChannelCreatedCallback?,
        firstVideoFrameShowCallback: HMMediaRenderView.FirstVideoFrameShowCallback?,
        playCallback: HMMediaRenderView.PlayCallback?
    ) {
        streamManager.initStream(deviceId, timeoutMills, retryTimes, streamChannelCreatedCallback, firstVideoFrameShowCallback, playCallback)
    }

    fun startRecordStream(
        startTime: String,
        endTime: String,
        timestampChangedCallback: HMMediaRenderView.TimeStampChangedCallback?,
        onCreateStreamListener: OnCreateStreamListener?
    ) {
        streamManager.startRecordStream(startTime, endTime, timestampChangedCallback, onCreateStreamListener)
    }

    /**
     * Adapts the manager's three callbacks to one IHMMediaCallback. A null callback is accepted,
     * and every event is then dropped.
     */
    fun initStream(deviceId: String, timeoutMills: Long, retryTimes: Int, mediaCallBack: IHMMediaCallback?) {
        streamManager.initStream(deviceId, timeoutMills, retryTimes, {
            mediaCallBack?.onStreamChannelCreated()
        }, {
            mediaCallBack?.onFirstVideoFrameShow()
        }) { streamSessionId, vodTypeEnum, error ->
            if (mediaCallBack == null)
                // Returns from the play lambda only, not from initStream itself.
                return@initStream
            // Branches are checked in order, so CLOSE wins over any error code. For example, CLOSE
            // with TIME_OUT reports PLAY_END, TIME_OUT alone reports CONNECT_FAIL, and SUCCESS
            // with any type other than TEARDOWN reports nothing.
            when {
                vodTypeEnum === VODTypeEnum.CLOSE -> {
                    mediaCallBack.onMediaStatus(streamSessionId, HMMediaStatus.PLAY_END)
                }
                error == ErrorEnum.TIME_OUT.intValue() -> {
                    mediaCallBack.onMediaStatus(streamSessionId, HMMediaStatus.CONNECT_FAIL)
                }
                error == ErrorEnum.ERR_FULL.intValue() -> {
                    mediaCallBack.onMediaStatus(streamSessionId, HMMediaStatus.EXCEED_LIMIT)
                }
                error == ErrorEnum.TOKEN_INVALID.intValue() -> {
                    mediaCallBack.onMediaStatus(streamSessionId, HMMediaStatus.TOKEN_INVALID)
                }
                error == ErrorEnum.SUCCESS.intValue() && vodTypeEnum !== VODTypeEnum.TEARDOWN -> {
                }
                else -> {
                    // Any other error code ends here, and so does SUCCESS together with TEARDOWN,
                    // which is reported as PLAY_ERROR.
                    mediaCallBack.onMediaStatus(streamSessionId, HMMediaStatus.PLAY_ERROR)
                }
            }
        }
    }
}
