/*
 * Wraps MediaRenderViewImpl in a FrameLayout and turns device-level choices into impl calls.
 * initStream stores the device, then picks the camera id and the hard or soft decoder.
 * startRealTimeStream wakes a low-power device before the impl opens the live stream, and
 * stopStream and destroy release that wake helper. The FrameCallback handed to the impl drives
 * frame reads on both renderers at every render tick, and once a second it sends the byte rate to
 * the listener on the main thread. The byte counters are static, so all instances add to and reset
 * the same totals. Most other methods forward straight to the impl.
 */
package com.evlevio.smarthome.viewer.api.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.evlevio.smarthome.viewer.business.impl.DecoderExtKt;
import com.evlevio.smarthome.viewer.business.impl.GLRenderer;
import com.evlevio.smarthome.viewer.business.impl.MediaRenderViewImpl;
import com.evlevio.smarthome.viewer.callback.IRecordMP4Listener;
import com.evlevio.smarthome.viewer.callback.IResultCallback;
import com.evlevio.smarthome.viewer.callback.VideoRateLisener;
import com.evlevio.smarthome.viewer.constant.AudioEncTypeEnum;
import com.evlevio.smarthome.viewer.constant.DecodeTypeEnum;
import com.evlevio.smarthome.viewer.constant.VODTypeEnum;
import com.evlevio.smarthome.viewer.constant.VRMode;
import com.evlevio.smarthome.viewer.constant.VRVirtualJoysticDirection;
import com.evlevio.smarthome.viewer.util.DeviceLowPowerAwakeHelper;
import com.evlevio.smarthome.viewer.util.LowPowerDeviceHeartManager;

import framesync.FrameCallback;

/**
 * 播放器视图，以及播放器各回调的类型
 */
public class HMMediaRenderView extends FrameLayout {

    /**
     * Audio bytes played since the last rate report.
     */
    private static int audeoRate;

    /**
     * Video bytes read since the last rate report.
     */
    private static int videoRate;

    private final MediaRenderViewImpl impl;
    /**
     * Render-thread rate reports and wake results are posted here, and destroy clears any that are
     * still pending.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Null after the XML constructor until initStream sets it, yet startRealTimeStream and
     * stopPtzMove both read it.
     */
    private String deviceId;
    private VideoRateLisener videoRateLisener;
    /**
     * Start of the current one-second rate window, in uptime milliseconds.
     */
    private long lastRateReport = SystemClock.uptimeMillis();
    /**
     * Set either by its setter or by the six-argument initStream; the five-argument form reuses
     * whatever value is stored.
     */
    private boolean gunAndBallCamera;
    private boolean stream16_18;
    /**
     * At most one helper is live at a time; it is released before a replacement is made, on
     * stopStream and on destroy.
     */
    private DeviceLowPowerAwakeHelper awakeHelper;

    public HMMediaRenderView(Context context, String deviceId) {
        super(context);
        this.deviceId = deviceId;
        // frameCallback is already non-null here, because field initializers run before the
        // constructor body even though the field is declared further down.
        impl = new MediaRenderViewImpl(context, this, frameCallback);
    }

    public HMMediaRenderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        impl = new MediaRenderViewImpl(context, this, frameCallback);
    }

    /**
     * Adds rather than assigns, so the bytes build up until the next report or stream description
     * zeroes them.
     */
    public static void setAudeoRate(int rate) {
        audeoRate += rate;
    }

    public static void setVideoRate(int rate) {
        videoRate += rate;
    }

    /**
     * The render thread's ticks: each one reads the next picture for the flat renderers, and once
     * a second the bytes received (video and audio) go to the rate listener on the main thread.
     */
    private final FrameCallback frameCallback = new FrameCallback() {
        @Override
        public void onStreamDescReady() {
            // a new stream: the rate counts from here
            lastRateReport = SystemClock.uptimeMillis();
            // Both counters are static, so a new stream in any instance restarts the count for all
            // instances.
            videoRate = 0;
            audeoRate = 0;
        }

        @Override
        public void onFrameRequested() {
            // Either renderer may not exist yet, hence the null checks before each readFrame.
            GLRenderer renderer = impl.getRenderer();
            if (renderer != null) {
                renderer.readFrame();
            }
            if (impl.secondaryRenderer != null) {
                impl.secondaryRenderer.readFrame();
            }
            long now = SystemClock.uptimeMillis();
            // The window restarts at the tick time, not at the old time plus 1000. For example,
            // with a report at 1010 ms and 180000 video plus 4000 audio bytes counted by 2015 ms,
            // the listener gets 184000 and the next window runs from 2015 ms.
            if (now - lastRateReport >= 1000) {
                lastRateReport = now;
                long rate = videoRate + audeoRate;
                videoRate = 0;
                audeoRate = 0;
                // The listener is copied into a local, so the posted lambda calls the one that was
                // present at this tick even if it is changed later.
                VideoRateLisener listener = videoRateLisener;
                if (listener != null) {
                    mainHandler.post(() -> listener.onVideoRate(rate));
                }
            }
        }
    };

    public void setVideoRateLisener(VideoRateLisener listener) {
        this.videoRateLisener = listener;
    }

    public void setGunAndBallCamera(boolean gunAndBallCamera) {
        this.gunAndBallCamera = gunAndBallCamera;
    }

    public void setStream16_18(boolean stream16_18) {
        this.stream16_18 = stream16_18;
    }

    public void initStream(String deviceId, VRMode vrMode, StreamChannelCreatedCallback streamChannelCreatedCallback, FirstVideoFrameShowCallback firstFrameCallback, PlayCallback playCallback) {
        // Uses the stored gunAndBallCamera flag from setGunAndBallCamera.
        initStream(deviceId, vrMode, gunAndBallCamera, streamChannelCreatedCallback, firstFrameCallback, playCallback);
    }

    /**
     * A gun-and-ball camera (or a 16:18 double stream) plays both of its cameras in one stream,
     * camera id 65535; the hard decoder is used unless the device's decode choice is soft.
     */
    public void initStream(String deviceId, VRMode vrMode, boolean gunAndBallCamera, StreamChannelCreatedCallback streamChannelCreatedCallback, FirstVideoFrameShowCallback firstFrameCallback, PlayCallback playCallback) {
        this.deviceId = deviceId;
        this.gunAndBallCamera = gunAndBallCamera;
        // Either flag gives 65535; for example, a single camera with stream16_18 set still uses
        // 65535, while both flags false gives 0.
        int cameraId = gunAndBallCamera || stream16_18 ? 65535 : 0;
        boolean hardDecoder = DecoderExtKt.getDeviceDecodeType(deviceId, false) != DecodeTypeEnum.SOFT_DECODE;
        impl.startStreamWithCallbacks(deviceId, cameraId, vrMode, hardDecoder, streamChannelCreatedCallback, firstFrameCallback, playCallback);
    }

    /**
     * A sleeping low-power camera is woken first and opens its stream once it can be used; it is
     * then kept awake while it plays.
     */
    public void startRealTimeStream(int streamIndex, TalkVolumeCallback talkVolumeCallback) {
        // Releases the previous helper so an earlier wake request cannot start a second stream.
        if (awakeHelper != null) {
            awakeHelper.release();
        }
        // The id is captured now, so the heartbeat started in the callback is for this device even
        // if deviceId changes before the wake finishes.
        String id = deviceId;
        awakeHelper = new DeviceLowPowerAwakeHelper(id);
        awakeHelper.awakeDevice(true, new IResultCallback() {
            @Override
            public void onSuccess() {
                // The impl stream start and the heartbeat both run on the main thread through the
                // handler.
                mainHandler.post(() -> {
                    impl.startRealTimeStream(streamIndex, talkVolumeCallback);
                    LowPowerDeviceHeartManager.INSTANCE.startDeviceHeart(id);
                });
            }

            @Override
            public void onError(int errorCode) {
                // A failed wake is reported as a CLOSE play state with the wake error code; with
                // no play callback set, the failure is dropped.
                if (impl.playCallback != null) {
                    mainHandler.post(() -> impl.playCallback.onPlayState(impl.streamId, VODTypeEnum.CLOSE, errorCode));
                }
            }
        });
    }

    public int startCloudStream(String startTime, TimeStampChangedCallback timeStampCallback) {
        return impl.startCloudStream(startTime, "", timeStampCallback);
    }

    public int startRecordStream(String startTime, TimeStampChangedCallback timeStampCallback) {
        return impl.startRemoteStream(startTime, "", timeStampCallback);
    }

    public void stopStream() {
        // The heartbeat started in startRealTimeStream keeps running here; only destroy stops it.
        if (awakeHelper != null) {
            awakeHelper.release();
        }
        impl.stopStream();
    }

    /**
     * The low-power device is no longer kept awake once its view is gone.
     */
    public void destroy() {
        if (awakeHelper != null) {
            awakeHelper.release();
        }
        // Drops queued rate reports and any stream start still waiting, so none of them runs after
        // the impl is destroyed.
        mainHandler.removeCallbacksAndMessages(null);
        LowPowerDeviceHeartManager.INSTANCE.stopDeviceHeart();
        impl.destroy();
    }

    public void clearDataAndCallback() {
        impl.clearDataAndCallback();
    }

    public void pauseRecordStream() {
        impl.pauseRecordStream();
    }

    public void resumeRecordStream() {
        impl.resumeRecordStream();
    }

    public void startStreamPlayScale(double scale) {
        // Turns on the impl's electronic zoom at the given scale.
        impl.setElectronicZoomEnabled(true, scale);
    }

    public int getStreamIndex() {
        return impl.streamIndex;
    }

    public void switchStream(int streamIndex) {
        impl.switchStream(streamIndex);
    }

    public void activateVoice() {
        impl.activateVoice();
    }

    public void forceRevAudioEncType(AudioEncTypeEnum audioEncType) {
        impl.setAudioEncType(audioEncType);
    }

    public void startTalk() {
        impl.startTalk();
    }

    public void stopTalk() {
        impl.stopTalk();
    }

    public void startMute() {
        impl.startMute();
    }

    public void stopMute() {
        impl.stopMute();
    }

    public Bitmap captureVideoImage() {
        return impl.captureVideoImage();
    }

    public void startLocalRecord(String savePath, IRecordMP4Listener listener) {
        impl.startLocalRecord(savePath, listener);
    }

    public void stopLocalRecord() {
        impl.stopLocalRecord();
    }

    public void simulatorVirtualJoysticControl(VRVirtualJoysticDirection direction) {
        impl.simulatorVirtualJoysticControl(direction);
    }

    public void orientationChanged(int orientation) {
        impl.orientationChanged(orientation);
    }

    public void setVideoRenderType(VideoRenderType type) {
        impl.setVideoRenderType(type);
    }

    /**
     * 1 stretches the picture over the view, 2 keeps 16:9 in the middle, 3 (two pictures, as for
     * a gun-and-ball camera) stretches keeping the ratio, any other crops to fill.
     */
    public void setVideoScreenMode(int mode) {
        if (mode == 1) {
            impl.setVideoRenderType(VideoRenderType.FIT_XY);
        } else if (mode == 2) {
            impl.setVideoRenderType(VideoRenderType.FIT_CENTER);
        } else if (mode == 3) {
            impl.setVideoRenderType(VideoRenderType.FIT_XY_WITH_RATIO);
        } else {
            impl.setVideoRenderType(VideoRenderType.CENTER_CROP);
        }
    }

    public void setSmoothMode(boolean smooth) {
        impl.setSmoothMode(smooth);
    }

    public void enableGesturePtz(boolean enable) {
        impl.enableGesturePtz(enable);
    }

    public void glSurfaceViewHide() {
        // Hides the impl's view and leaves this FrameLayout as it was.
        impl.setVisibility(GONE);
    }

    public void setOnVideoClickListener(OnVideoClickListener listener) {
        // Sets the View's single click listener, so it replaces any set earlier.
        setOnClickListener(v -> listener.onVideoClick());
    }

    /**
     * The camera shown as the main picture.
     */
    public int getCurrMainCamId() {
        return impl.cameraId;
    }

    /**
     * Stops a PTZ move that a swipe on the picture started.
     */
    public void stopPtzMove() {
        // The flag is cleared before the stop is sent, so repeated calls send only one stop per
        // swipe.
        if (impl.ptzMovePending && impl.ptzManager != null) {
            impl.ptzMovePending = false;
            impl.ptzManager.stopCtrlPtz(deviceId, null);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The impl sees the touch first, and when it consumes it, FrameLayout's click handling is
        // skipped and the video click listener does not fire.
        return impl.handleTouch(event) || super.onTouchEvent(event);
    }

    /**
     * 画面点击的回调
     */
    public interface OnVideoClickListener {
        void onVideoClick();
    }

    /**
     * 双码流各自的播放时间戳变化的回调
     */
    public interface DoubleFlowTimeStampChangedCallback {
        void onTimeStampChanged(int streamId, long timeStamp, int streamId2, long timeStamp2);
    }

    /**
     * 画面填充方式
     */
    public enum VideoRenderType {
        FIT_XY, FIT_XY_WITH_RATIO, CENTER_CROP, FIT_CENTER
    }

    /**
     * 播放时间戳变化的回调
     */
    public interface TimeStampChangedCallback {
        void onTimeStampChanged(long timeStamp);
    }

    /**
     * 首帧画面显示的回调
     */
    public interface FirstVideoFrameShowCallback {
        void onFirstVideoFrameShow();
    }

    /**
     * 流播放状态的回调
     */
    public interface PlayCallback {
        void onPlayState(int streamId, VODTypeEnum vodType, int errorCode);
    }

    /**
     * 流通道创建成功的回调
     */
    public interface StreamChannelCreatedCallback {
        void onStreamChannelCreated();
    }

    /**
     * 对讲音量的回调，-2 表示对讲结束
     */
    public interface TalkVolumeCallback {
        void onProgressChange(int progress);
    }
}
