/*
 * Plays one camera or file stream inside a host view and turns touches on it into zoom, pan and
 * PTZ commands. Each start method (live, FLV, device record, cloud, local file) stores the handle
 * returned by the SDK stream instance in streamId, registers a BaseTask so native state events
 * reach streamStateCallback, and points the active renderer and AudioDevice at that handle. All of
 * them except startLocalFileStream call stopStream first. The display is chosen by the video
 * encoding: an ImagePlayView for JPEG, otherwise a GLSurfaceView drawn by GLRenderer, or by
 * VideoRenderer in VR mode. A RenderThread asks for a redraw about every 25 ms (50 ms for JPEG)
 * while its draw flag is set. startStreamWithCallbacks or initStream has to run before a start
 * method, because they set deviceId, deviceConfigManager and the renderers those methods use.
 */
package com.evlevio.smarthome.viewer.business.impl;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.amoment.audio.JNISoundTouch;
import com.evlevio.smarthome.viewer.api.HMViewerSdk;
import com.evlevio.smarthome.viewer.api.IHMDeviceConfigManager;
import com.evlevio.smarthome.viewer.api.IHMPTZManager;
import com.evlevio.smarthome.viewer.api.IHMViewerStream;
import com.evlevio.smarthome.viewer.api.ZJLog;
import com.evlevio.smarthome.viewer.api.impl.BaseTask;
import com.evlevio.smarthome.viewer.api.ui.HMMediaRenderView;
import com.evlevio.smarthome.viewer.api.ui.HMMediaRenderView.DoubleFlowTimeStampChangedCallback;
import com.evlevio.smarthome.viewer.api.ui.HMMediaRenderView.FirstVideoFrameShowCallback;
import com.evlevio.smarthome.viewer.api.ui.HMMediaRenderView.PlayCallback;
import com.evlevio.smarthome.viewer.api.ui.HMMediaRenderView.StreamChannelCreatedCallback;
import com.evlevio.smarthome.viewer.api.ui.HMMediaRenderView.TalkVolumeCallback;
import com.evlevio.smarthome.viewer.api.ui.HMMediaRenderView.TimeStampChangedCallback;
import com.evlevio.smarthome.viewer.bean.config.AppSettingBean;
import com.evlevio.smarthome.viewer.bean.config.AudioParamBean;
import com.evlevio.smarthome.viewer.bean.config.CameraBean;
import com.evlevio.smarthome.viewer.bean.config.LocalFileParam;
import com.evlevio.smarthome.viewer.bean.config.ScreenSplitBean;
import com.evlevio.smarthome.viewer.bean.config.StreamBean;
import com.evlevio.smarthome.viewer.bean.config.StreamDescBean;
import com.evlevio.smarthome.viewer.bean.config.VideoCircleBean;
import com.evlevio.smarthome.viewer.bean.config.VideoParamBean;
import com.evlevio.smarthome.viewer.callback.IDeviceP2PStatusListener;
import com.evlevio.smarthome.viewer.callback.IFailureLisener;
import com.evlevio.smarthome.viewer.callback.IGetTimeZoneCallback;
import com.evlevio.smarthome.viewer.callback.IMediaStreamStateCallback;
import com.evlevio.smarthome.viewer.callback.IMediaStreamStateListener;
import com.evlevio.smarthome.viewer.callback.IRecordMP4Listener;
import com.evlevio.smarthome.viewer.callback.IResultCallback;
import com.evlevio.smarthome.viewer.callback.IResultValueCallback;
import com.evlevio.smarthome.viewer.constant.AudioEncTypeEnum;
import com.evlevio.smarthome.viewer.constant.DeviceStatusEnum;
import com.evlevio.smarthome.viewer.constant.ErrorEnum;
import com.evlevio.smarthome.viewer.constant.FunctionFailureEnum;
import com.evlevio.smarthome.viewer.constant.PTZCtrlTypeEnum;
import com.evlevio.smarthome.viewer.constant.VODTypeEnum;
import com.evlevio.smarthome.viewer.constant.VRMode;
import com.evlevio.smarthome.viewer.constant.VRVirtualJoysticDirection;
import com.evlevio.smarthome.viewer.constant.VideoEncTypeEnum;
import com.evlevio.smarthome.viewer.tools.DeviceAbilityTools;
import com.evlevio.smarthome.viewer.util.LowPowerDeviceHeartManager;
import com.evlevio.smarthome.viewer.util.PlayBackExtKt;
import com.hm.pass.nativeimpl.NativeMediaPlayer;

import app.zaldazo.MainThreadRunQueue;
import app.zaldazo.VideoPlayerApi;
import app.zaldazo.VideoRenderer;

import framesync.FrameCallback;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * 音视频播放控件
 */
public final class MediaRenderViewImpl implements VideoPlayerApi, IRecordMP4Listener {
    /**
     * Values stored in touchState: handleTouch sets IDLE on the first finger down, POINTER_DOWN
     * when another finger lands, and MULTI_MOVE while a multi-finger move is handled outside
     * cruise.
     */
    public static final int TOUCH_IDLE = 0;
    public static final int TOUCH_MULTI_MOVE = 1;
    public static final int TOUCH_POINTER_DOWN = 2;

    /**
     * Static, so one value is shared by every instance; streamStateCallback compares incoming
     * stream ids with it to detect a new stream and run onVodTypeChanged once for each change.
     */
    public static int sCurrentStreamId;

    public final String logTag = "MediaRenderViewImpl";

    /*播放模式*/
    public final int STREAM_MODE_REALTIME = 0;
    /**
     * streamMode holds one of these and the renderer receives it through setRenderMode. Only
     * non-realtime modes let pauseRecordStream and resumeRecordStream act and let the playback
     * time-limit checks forward timestamps. Only LOCAL starts voice output in setupStream.
     */
    public final int STREAM_MODE_REMOTE = 1;
    public final int STREAM_MODE_CLOUD = 2;
    public final int STREAM_MODE_LOCAL = 3;

    /**
     * Cleared by clearTouchDebounceAndStop; initRenderView then tries renderView's context and
     * returns early when both are gone.
     */
    public Context context;
    /*流Id*/
    public int streamId = 0;
    /*流类型*/
    public int streamType = 1;
    /*播放码流类型*/
    public int streamIndex;
    /*播放模式*/
    public int streamMode = 0;
    /*设备相机*/
    public int cameraId;
    /*画面方向*/
    public int orientation = 1;
    /*设备ID*/
    public String deviceId;
    /*是否允许手势放大缩小*/
    public boolean gestureZoomEnabled = true;
    /*是否使用硬解码*/
    public boolean hardDecoderEnabled = true;
    /*本地录像文件路径*/
    public String localFilePath;
    /**
     * Host view that receives the created surface. Its height and current main camera decide which
     * picture a gesture targets, and it is cleared on teardown.
     */
    public HMMediaRenderView renderView;
    /**
     * Created only when vrMode is not None; in that mode it takes the place of glRenderer for
     * stream id, timestamps, captures and touch handling.
     */
    public VideoRenderer vrRenderer;
    /**
     * Main-picture renderer for non-JPEG playback outside VR, created in initRenderView when the
     * GL surface is first built.
     */
    public GLRenderer glRenderer;
    /**
     * setupStream takes this renderer's streamId when streamId is still 0.
     */
    public GLRenderer streamRenderer;
    /**
     * Set in startStreamWithCallbacks. Most methods branch on None versus a VR mode, and
     * switchVRMode only changes it when it is already a VR mode.
     */
    public VRMode vrMode = VRMode.None;
    /**
     * secondGlSurfaceView comes from setDoubleScreenSurfaceView; when set, RenderThread requests a
     * redraw on it right after the main surface.
     */
    public GLSurfaceView glSurfaceView, secondGlSurfaceView;
    /**
     * Used instead of the GL surface whenever the encoding is JPEG.
     */
    public ImagePlayView imagePlayView;
    /**
     * Created on the first initRenderView or setupStream, and stopped and joined only by the
     * teardown in clearTouchDebounceAndStop.
     */
    public RenderThread renderThread;
    /**
     * Starts UNKNOWN and is filled lazily from the native stream description or the camera config.
     * stopStream does not reset it, so a later stream reuses the known value unless
     * loadVideoEncType overwrites it.
     */
    public VideoEncTypeEnum videoEncType = VideoEncTypeEnum.UNKNOWN;
    /**
     * Receives only single-pointer events from handleTouch; setGestureDetector can replace the
     * default detector built around gestureListener.
     */
    public GestureDetector gestureDetector;
    /**
     * Kept so that a reconnect, a teardown restart or switchStream can reopen live playback with
     * the same callback.
     */
    public TalkVolumeCallback talkVolumeCallback;
    /**
     * gesturePtzEnabled gates drag-driven camera moves, threeDPositionEnabled makes taps send 3D
     * positioning, set3DPositionAllowed gates pinch zoom and optical zoom, and
     * supportGestureDetector lets ACTION_UP send a PTZ stop.
     */
    public boolean gesturePtzEnabled = true, hardwareDecodeFlag = false, threeDPositionEnabled,
            set3DPositionAllowed = true, supportGestureDetector;
    /**
     * ptzFlagDisposable resets the renderers' frame-skip state two seconds after runPtzFlagChange;
     * workerDisposable ends the touch debounce window.
     */
    public Disposable ptzFlagDisposable, workerDisposable;

    /**
     * Receives every SurfaceHolder event of the GL surface created in initRenderView; may stay
     * null.
     */
    public SurfaceHolder.Callback surfaceCallback;
    /**
     * Set by startLocalRecord; onRecordResult passes results to it and drops them while it is
     * null.
     */
    public IRecordMP4Listener recordListener;
    /*播放回调*/
    public PlayCallback playCallback;
    /**
     * Notified from onVodTypeChanged when the native channel reports CREATE, before decoding is
     * configured.
     */
    public StreamChannelCreatedCallback streamChannelCreatedCallback;
    /*首桢显示回调*/
    public FirstVideoFrameShowCallback firstFrameCallback;
    /**
     * Created lazily for the one-second live retry; stopStream and teardown remove its pending
     * messages, which cancels that retry.
     */
    public Handler mainHandler;
    /*时间戳回调*/
    public TimeStampChangedCallback timeStampCallback;
    /**
     * Fetched in startStreamWithCallbacks; setZoomValue reads its camera id and zoom-lens id when
     * it sends a focal length.
     */
    public CameraBean cameraBean;

    /*设备状态*/
    public int currentDeviceStatus;

    /*变声*/
    public JNISoundTouch soundTouch;

    /**
     * Keys passed to JNISoundTouch.setSetting in initSoundTouch together with the values 40, 16
     * and 8.
     */
    public int soundSettingKeyA = 3, soundSettingKeyB = 4, soundSettingKeyC = 5;

    /**
     * True for 500 ms after each multi-finger zoom step; while it is set, single-finger moves do
     * not reach handlePanGesture, so a finger left on screen after a pinch does not pan.
     */
    public boolean touchDebounce = false;

    /**
     * Set once a P2P status event for this device arrives.
     */
    public boolean p2pStatusReceived;

    /*电子放大*/
    public float electronicZoomScale = 1.0f;
    /**
     * Pinch zoom sensitivity, computed on each second finger down from the finger spread and
     * clamped to 0..1.
     */
    public float zoomScale = 1.0f;

    /*开始录像时间*/
    public String recordStartTime;
    /*结束录像时间*/
    public String recordEndTime;

    /**
     * Told the state of each stream event through onMediaStreamState, with the field streamId
     * rather than the event's id.
     */
    public IMediaStreamStateListener mediaStreamStateListener;
    /**
     * Task bound to the live or FLV stream by bindStreamTask. Each new bind removes the old task's
     * stream id from audio and cancels its request; the cloud, record and local start methods
     * create their own tasks instead.
     */
    public BaseTask baseTask;

    /**
     * Second-screen renderer supplied through setSecondScreenGLRenderer. Gestures use it when
     * useSecondaryRenderer is set and the touch targets the second picture.
     */
    public BottomGLRenderer secondaryRenderer;
    /**
     * Created with the VR renderer; switchVRMode posts mode changes through it.
     */
    public MainThreadRunQueue renderQueue;
    /**
     * Created in startStreamWithCallbacks and initStream, or lazily in onScroll; ACTION_UP calls
     * stopCtrlPtz on it without a null check.
     */
    public IHMPTZManager ptzManager;
    /**
     * Supplies camera info, zoom capability and camera ids; loadVideoEncType creates it if it is
     * still null.
     */
    public IHMDeviceConfigManager deviceConfigManager;
    /**
     * Counts stopCtrlPtz retries after a failed stop; only a successful stop resets it.
     */
    public int ptzFailureCount = 0;
    /**
     * Set by onScroll when a PTZ move starts, so one drag sends a single start command; cleared
     * once the stop succeeds or the retries are used up.
     */
    public boolean ptzStarted = false;

    /**
     * Gets the optical zoom value from setZoomValue.
     */
    public IResultValueCallback<Float> zoomCallback;

    /**
     * Two-finger pan state: the distance and centre recorded when the second finger lands, the
     * current values on each move, and the centre's translation handed to glRenderer.onPanScroll.
     */
    public float pinchDistance;
    public float pinchScaleDelta;
    public float pinchCenterX;
    public float pinchCenterY;
    public float translationX;
    public float translationY;
    public float pinchCenterXStart;
    public float pinchCenterYStart;

    /*停止云台移动*/
    public boolean ptzMovePending;

    /**
     * Frame-sync callback shared with GLRenderer and RenderThread; told when a stream description
     * is ready and asked for a frame after each GL redraw request.
     */
    public FrameCallback streamHandler;
    /*是否使用第二个render*/
    public boolean useSecondaryRenderer;
    /**
     * handlePanGesture sends this stored value instead of the new offset when it is non-zero, then
     * stores the new offset minus it; ACTION_UP sets both back to 0.
     */
    public float moveOffsetX; // 记录上次移动的偏移量 X
    public float moveOffsetY; // 记录上次移动的偏移量 Y
    public float touchDownX;
    public float touchDownY;
    /**
     * Divisor for electronicZoomScale while a two-finger move lasts.
     */
    public float initialPinchDistance; // 初始触摸点间的距离
    /**
     * Distance at the previous zoom step. Each multi-finger move zooms by the relative change
     * since this value and then replaces it, so steps do not add up twice.
     */
    public float pinchStartDistance;
    /**
     * Told when a gesture is refused, for example during cruise or when pinch zoom is blocked by
     * 3D positioning.
     */
    public IFailureLisener failureListener;
    /**
     * Written on touch transitions in handleTouch.
     */
    public int touchState = TOUCH_IDLE;

    /**
     * Puts both renderers' static frameSkipState back to 2; runPtzFlagChange schedules this call
     * two seconds after setting the state to 1.
     */
    public static void resetPtzFlags() {
        GLRenderer.frameSkipState = 2;
        BottomGLRenderer.frameSkipState = 2;
    }

    /**
     * Static access to the stream id shared by all instances.
     */
    public static int getCurrentStreamIdStatic() {
        return sCurrentStreamId;
    }

    /**
     * Returns the value it stores, so the call can be used inside an expression.
     */
    public static int setCurrentStreamId(int value) {
        sCurrentStreamId = value;
        return value;
    }

    /**
     * Registers this instance for MP4 record results at once, and teardown removes it again. No
     * surface, renderer or stream exists until startStreamWithCallbacks or initStream runs.
     */
    public MediaRenderViewImpl(Context context, HMMediaRenderView videoRender, FrameCallback streamHandler) {
        this.context = context;
        this.renderView = videoRender;
        // 初始化手势识别器
        gestureDetector = new GestureDetector(context, gestureListener);
        // NativeInternal will call onRecordResult on this instance for every recording result.
        NativeInternal.getInstance().addRecordMP4Listener(this);
        this.streamHandler = streamHandler;
    }

    /**
     * Tracks a two-finger pinch for electronic pan. ACTION_DOWN resets electronicZoomScale to 1,
     * the second finger landing records the start distance and centre, and each two-finger move
     * updates the ratio and the centre offset. Other actions and pointer counts change nothing.
     */
    private void handlePinchGesture(MotionEvent event) {
        int eventAction = event.getActionMasked();
        if (eventAction != MotionEvent.ACTION_MOVE) {
            if (eventAction == MotionEvent.ACTION_DOWN) {
                electronicZoomScale = 1.0f;
            }
            // The baseline is set only when exactly two fingers are down, so a third finger
            // landing does not move it.
            if (eventAction == MotionEvent.ACTION_POINTER_DOWN && event.getPointerCount() == 2) {
                initialPinchDistance = getPinchDistance(event);
                pinchCenterXStart = getPinchCenter(event, true);
                pinchCenterYStart = getPinchCenter(event, false);
            }
        } else if (event.getPointerCount() == 2) {
            pinchDistance = getPinchDistance(event);
            // The scale is the current distance over the start distance; a start of 200 and a
            // move to 250 give 1.25. onScroll and the stop logic read this value, so PTZ gestures
            // stay off until the next touch-down sets it back to 1.
            electronicZoomScale = pinchDistance / initialPinchDistance;
            // Translation is measured from the centre recorded when the second finger landed, so
            // it covers the whole gesture rather than one event: a centre moving from (300, 400)
            // to (340, 380) gives (40, -20).
            pinchCenterX = getPinchCenter(event, true);
            pinchCenterY = getPinchCenter(event, false);
            translationX = pinchCenterX - pinchCenterXStart;
            translationY = pinchCenterY - pinchCenterYStart;
            new StringBuilder("onTouch: move  newDistance:").append(pinchDistance).append("  scale:").append(electronicZoomScale).append("  newCenterX:").append(pinchCenterX).append("   newCenterY:").append(pinchCenterY).append("  translationX:").append(translationX).append("  translationy:").append(translationX);
            // Only the main renderer pans here; the second renderer is not involved.
            if (glRenderer != null) {
                glRenderer.onPanScroll(translationX, translationY);
            }
        }
    }

    /**
     * Builds the voice changer for 8000 Hz mono audio with tempo, pitch and rate changes at 0;
     * setSoundType then sets the effect's own values.
     */
    private void initSoundTouch() {
        soundTouch = new JNISoundTouch();
        soundTouch.setSampleRate(8000);
        soundTouch.setChannels(1);
        soundTouch.setTempoChange(0);
        soundTouch.setPitchSemiTones(0);
        soundTouch.setRateChange(0);
        // The three extra settings use the keys held in the soundSettingKey fields.
        soundTouch.setSetting(soundSettingKeyA, 40);
        soundTouch.setSetting(soundSettingKeyB, 16);
        soundTouch.setSetting(soundSettingKeyC, 8);
    }

    /**
     * Disposes the pending debounce reset, if any, so a new schedule can replace it.
     */
    private void cancelWorkerTask() {
        if (workerDisposable != null && !workerDisposable.isDisposed()) {
            workerDisposable.dispose();
        }
    }

    /**
     * 流状态回调（播放、关闭、回看）
     */
    public IMediaStreamStateCallback streamStateCallback = new IMediaStreamStateCallback() {
        // Receives native stream-state events for every handle registered through a BaseTask; this
        // one-argument error is only logged.
        @Override
        public void onError(int errorCode) {
            ZJLog.i(logTag, "onMediaStreamState onError errorCode = " + errorCode);
        }

        @Override
        public void onSuccess(int streamID, VODTypeEnum VODType, int recordStreamID) {
            loadVideoEncType();
            ZJLog.i(logTag, "onMediaStreamState currenStreamID = " + getCurrentStreamIdStatic() + " streamID: " + streamID + " mStreamId:" + streamId + ",vodType:" + VODType + "  listener = " + mediaStreamStateListener);
            // The reverse stream belongs to AudioDevice. Its events do not change the current
            // stream id, do not restart playback and are not passed to playCallback, though
            // mediaStreamStateListener still receives them.
            boolean isRevStream = (streamID == AudioDevice.getInstance().getRevStreamId());
            // A stream id different from the stored one marks a new stream: the static id is
            // updated and onVodTypeChanged runs, which for CREATE configures decoding.
            if (getCurrentStreamIdStatic() != streamID && !isRevStream) {
                setCurrentStreamId(streamID);
                onVodTypeChanged(VODType);
            }

            // A teardown of the current live stream reopens live playback with the same stream
            // index and talk callback. In other modes a teardown is only reported.
            if (VODType == VODTypeEnum.TEARDOWN && streamMode == STREAM_MODE_REALTIME && getCurrentStreamIdStatic() == streamID && !isRevStream) {
                ZJLog.i(logTag, "teradown wait startRealTime");
                if (streamId > 0) {
                    stopStream();
                }

                startRealTimeStream(streamIndex, talkVolumeCallback);
            }
            if (mediaStreamStateListener != null) {
                // Reports the field streamId, which can differ from the event's streamID, for
                // example after the restart above.
                mediaStreamStateListener.onMediaStreamState(streamId, VODType);
            }

            new StringBuilder("onPlayState==onMediaStreamState ").append("isRevStream:").append(isRevStream).append(" vodType:").append(VODType).append(" errorCode:").append(recordStreamID).append(" currenStreamID = ").append(getCurrentStreamIdStatic()).append(" streamID: ").append(streamID).append(" mStreamId:").append(streamId).append(",vodType:").append(VODType).append("  listener = ").append(mediaStreamStateListener);
            if (playCallback != null && !isRevStream) {
                playCallback.onPlayState(streamID, VODType, recordStreamID);
            }
        }

        @Override
        public void onError(int streamID, VODTypeEnum VODType, int errorCode) {
            ZJLog.i(logTag, "onMediaStreamState errorCode:" + errorCode + ",streamID:" + streamID + "//vodType:" + VODType);
            int revStreamId = AudioDevice.getInstance().getRevStreamId();
            if (playCallback != null && streamID != revStreamId) {
                playCallback.onPlayState(streamID, VODType, errorCode);
            }
            if (mediaStreamStateListener != null) {
                mediaStreamStateListener.onMediaStreamState(streamId, VODTypeEnum.CLOSE);
            }
        }
    };

    /**
     * Stores the callback that setZoomValue reports optical zoom values to.
     */
    @Override
    public void setDeviceZoomCallback(IResultValueCallback<Float> zoomCallback) {
        this.zoomCallback = zoomCallback;
    }

    /**
     * Registered when a live or record stream starts, and removed by stopStream and teardown. Only
     * events whose EUI64 equals deviceId are handled.
     */
    public IDeviceP2PStatusListener p2pStatusListener = new IDeviceP2PStatusListener() {
        @Override
        public void onP2PStatus(String EUI64, boolean isOnline, int initStatus) {
            if (!TextUtils.isEmpty(EUI64) && EUI64.equals(deviceId)) {
                // Compares against the status read when the stream started; an offline device that
                // comes back online is reopened in its previous mode, and the restart reads the
                // status again.
                if (currentDeviceStatus == DeviceStatusEnum.OFFLINE.intValue() && isOnline) {
                    //离线变在线，需要重新拉流
                    if (streamId > 0) {
                        stopStream();
                    }
                    // Cloud and local playback are not reopened here.
                    if (streamMode == STREAM_MODE_REALTIME) {
                        startRealTimeStream(streamIndex, talkVolumeCallback);
                    } else if (streamMode == STREAM_MODE_REMOTE) {
                        startRemoteStream(recordStartTime, recordEndTime, timeStampCallback);
                    }

                }
                p2pStatusReceived = true;
            }
        }
    };

    /**
     * Turns a one-finger drag into picture movement through videoMove. Drags within 10 px of the
     * touch-down point on both axes are ignored, and any larger drag first stops an ongoing PTZ
     * move on renderView.
     */
    private void handlePanGesture(MotionEvent event) {
        if (glRenderer == null || !gesturePtzEnabled) {
            return;
        }
        if (Math.abs(event.getX() - touchDownX) < 10 && Math.abs(event.getY() - touchDownY) < 10) {
            return;
        }
        if (renderView != null) {
            renderView.stopPtzMove();
        }

        // 获取滑动的偏移量
        float offsetX = (event.getX() - touchDownX) / 2;
        // Offsets are half the distance from the touch-down point, not from the previous event.
        float offsetY = (event.getY() - touchDownY) / 2;
        // A leftward drag (negative offset) maps to RIGHT and a rightward one to LEFT. Example:
        // touch-down at x 100 and a move to x 60 give offset -20, so the first event sends RIGHT
        // with intensity 20.
        if (offsetX < 0) {
            videoMove(PTZCtrlTypeEnum.RIGHT, (int) Math.abs(moveOffsetX != 0 ? moveOffsetX : offsetX));
        } else {
            videoMove(PTZCtrlTypeEnum.LEFT, (int) Math.abs(moveOffsetX != 0 ? moveOffsetX : offsetX));
        }
        // Offsets -20 and then -30 send 20 and then 20, leaving -30 - (-20) = -10 stored; a third
        // offset of -40 sends 10 and stores -30.
        moveOffsetX = offsetX - moveOffsetX;

        // The vertical axis follows the same scheme: a negative y offset, a finger moving up, maps
        // to DOWN.
        if (offsetY < 0) {
            videoMove(PTZCtrlTypeEnum.DOWN, (int) Math.abs(moveOffsetY != 0 ? moveOffsetY : offsetY));
        } else {
            videoMove(PTZCtrlTypeEnum.UP, (int) Math.abs(moveOffsetY != 0 ? moveOffsetY : offsetY));
        }
        moveOffsetY = offsetY - moveOffsetY;

        new StringBuilder("offset_x = ").append(offsetX).append(" offset_y = ").append(offsetY).append(" videoMoveX = ").append(moveOffsetX).append(" videoMoveY = ").append(moveOffsetY);
    }

    /**
     * Euclidean distance between pointers 0 and 1; callers check that two pointers exist. Fingers
     * at (0, 0) and (30, 40) give 50.
     */
    private float getPinchDistance(MotionEvent event) {
        float deltaX = event.getX(0) - event.getX(1);
        float deltaY = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(deltaX * deltaX + deltaY * deltaY);
    }

    /**
     * Same distance, but it returns 1 when MotionEvent throws IllegalArgumentException for a
     * pointer index, so later division by the result does not divide by zero.
     */
    private float getPinchDistanceSafe(MotionEvent event) {
        double sqrt;
        try {
            float deltaX = event.getX(0) - event.getX(1);
            float deltaY = event.getY(0) - event.getY(1);
            sqrt = Math.sqrt(deltaX * deltaX + deltaY * deltaY);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            return 1;
        }
        return (float) sqrt;
    }

    /**
     * Uses the touch-down point, not the current position, and is false without renderView. On a
     * 1000 px tall view a touch-down at y 600 counts as the lower half.
     */
    private boolean isPointerInLowerHalf() {
        return renderView != null && touchDownY > renderView.getHeight() / 2f;
    }

    /**
     * Default listener of gestureDetector. onDown returns true, and handleTouch passes that result
     * on, so the host keeps getting the rest of the gesture and taps and scrolls can be detected.
     */
    public GestureDetector.OnGestureListener gestureListener = new GestureDetector.OnGestureListener() {
        @Override
        public boolean onDown(MotionEvent e) {

            return true;
        }

        @Override
        public void onShowPress(MotionEvent e) {

        }

        // Passes the tap on as a click on renderView. When 3D positioning is on and the camera's
        // support value has bit 0 set, it also sends the tap point to the device as percentages of
        // the view size.
        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            if (renderView != null) {
                renderView.performClick();
            }
            if (TextUtils.isEmpty(deviceId)) {
                return false;
            }
            if (threeDPositionEnabled) {
                CameraBean cameraInfo = deviceConfigManager.getCameraInfo(deviceId);
                if (cameraInfo != null) {
                    int support3dpositon = cameraInfo.getSupport3dpositon();
                    // Bit 0 of the support value decides: 3 passes, 2 does not.
                    if ((support3dpositon & 1) != 1) {
                        return false;
                    }
                } else {
                    return false;
                }
                if (renderView != null) {
                    float touchX = e.getX();
                    float touchY = e.getY();
                    // The width subtracts the status bar height. A tap at (540, 300) on a 1080 by
                    // 600 view with a 60 px status bar gives 540 / 1020 * 100 = 52 and 300 / 600 *
                    // 100 = 50.
                    int width = renderView.getWidth() - getStatusBarHeight();
                    int height = renderView.getHeight();

                    new StringBuilder("width:").append(width).append("  height:").append(height);
                    if (width != 0 && height != 0) {
                        // 点击位置换算为百分比坐标
                        HMViewerSdk.getInstance().newPTZInstance().startPeer3DPosition(deviceId, 0, (int) (touchX / width * 100.0f), (int) (touchY / height * 100.0f), (IResultCallback) null);
                        // Also puts the renderers into their post-positioning frame-skip state for
                        // two seconds.
                        runPtzFlagChange();

                    }
                }
            }

            return false;
        }

        // Starts one PTZ move per drag. The first scroll event takes the dominant axis of the
        // total movement between e1 and e2 and sends startCtrlPtz; ptzStarted then blocks further
        // starts until the stop sent on ACTION_UP completes.
        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            if (TextUtils.isEmpty(deviceId)) {
                return false;
            }
            if (Float.compare(electronicZoomScale, 1f) != 0) {
                return false; // 如果电子放大倍数不为1，不允许进行云台控制
            }

            boolean isCruise = DeviceAbilityTools.INSTANCE.isCruise(context, deviceId);
            new StringBuilder("onScroll  isCruise:").append(isCruise);
            //巡航时候不能云台操作
            if (!isCruise && !ptzStarted && gesturePtzEnabled && e1 != null && e2 != null) {
                // 在滑动手势下，移动云台摄像头
                ptzStarted = true;
                // The direction comes from the total movement since the finger went down, not from
                // the per-event distances the detector passes in.
                float distanceXTemp = e2.getX() - e1.getX();
                float distanceYTemp = e2.getY() - e1.getY();
                new StringBuilder("isGestureDetector = ").append(supportGestureDetector).append(" e1 = ").append(e1.getAction()).append("  distanceY = ").append(distanceYTemp).append(" distanceX = ").append(distanceXTemp);
                if (ptzManager == null) {
                    ptzManager = HMViewerSdk.getInstance().newPTZInstance();
                }
                // Horizontal wins only when it is strictly larger, so a drag of (+30, -30) goes
                // UP.
                if (Math.abs(distanceXTemp) > Math.abs(distanceYTemp)) {
                    if (distanceXTemp > 0) {
                        ptzManager.startCtrlPtz(deviceId, PTZCtrlTypeEnum.RIGHT, 360, 7, null);
                    } else {
                        ptzManager.startCtrlPtz(deviceId, PTZCtrlTypeEnum.LEFT, 360, 7, null);
                    }
                } else {
                    if (distanceYTemp > 0) {
                        ptzManager.startCtrlPtz(deviceId, PTZCtrlTypeEnum.DOWN, 360, 7, null);
                    } else {
                        ptzManager.startCtrlPtz(deviceId, PTZCtrlTypeEnum.UP, 360, 7, null);
                    }
                }
                // Makes ACTION_UP send a stop even when its other stop conditions fail.
                ptzMovePending = true;
                return true;
            }
            // When cruise blocks the move and gesture PTZ is on, the failure listener is told;
            // other blocked cases return false without a report.
            if (failureListener != null && gesturePtzEnabled && isCruise) {
                failureListener.failureAlert(FunctionFailureEnum.IN_CRUISE);
            }

            return false;
        }

        @Override
        public void onLongPress(MotionEvent e) {

        }

        // Consumes flings with no action.
        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            return true;
        }
    };

    /*电子放大*/
    @Override
    public void setElectronicZoom(double i) {
        // When gestures go to the second renderer and it exists, zoom is applied there and the
        // main renderer is left alone.
        if (useSecondaryRenderer && secondaryRenderer != null) {
            secondaryRenderer.setZoomScale(i);
        } else if (glRenderer != null) {
            glRenderer.setZoomRate(i);
        }
    }

    /*获取电子放大*/
    @Override
    public double getElectronicZoom() {
        // Returns 1 when neither renderer exists.
        if (useSecondaryRenderer && secondaryRenderer != null) {
            return secondaryRenderer.getZoomScale();
        }
        return glRenderer != null ? glRenderer.getZoomScale() : 1;
    }

    /*变声*/
    @Override
    public void setSoundType(int type) {
        // Type 0 turns the effect off. Any other value creates the processor if needed and hands
        // it to AudioDevice before choosing values, so an unlisted type runs with pitch, rate and
        // tempo all at 0.
        if (type == 0) {
            AudioDevice.getInstance().stopChangeSound();
            return;
        }
        if (soundTouch == null) {
            initSoundTouch();
        }
        AudioDevice.getInstance().startChangeSound(soundTouch);
        float rate = 0;
        float pitch = 0;
        float tempo = 0;
        switch (type) {
            case 1:
                pitch = 12;
                rate = 0.5f;
                tempo = -0.7f;
                break;
            case 2:
                pitch = -7;
                rate = 0.5f;
                tempo = -0.7f;
                break;
            case 3:
                pitch = -10;
                rate = 50;
                tempo = -10;
                break;
            case 4:
                pitch = 8;
                rate = -30;
                tempo = -10;
                break;
            case 5:
                pitch = 10;
                rate = 50;
                tempo = -10;
                break;
            default:
                break;
        }
        // Pitch is cut to whole semitones by the int cast.
        soundTouch.setPitchSemiTones((int) pitch);
        soundTouch.setRateChange(rate);
        soundTouch.setTempoChange(tempo);
        ZJLog.i(logTag, "setSoundType:" + type);
    }

    /**
     * 设置画面自动移动
     */
    @Override
    public void setAutoVideoMove(boolean needScroll, boolean shouldTrackGyroscope) {
        // Ignored without a main renderer; VR mode has no auto move here.
        if (glRenderer != null) {
            glRenderer.startAutoMove(needScroll, shouldTrackGyroscope);
        }
    }

    /**
     * 切换画面方向
     */
    @Override
    public void orientationChanged(int orientation) {
        // A VR mode keeps the stored orientation unchanged.
        if (vrMode != VRMode.None) {
            //目前VR模式下，没有横竖屏切换的功能。
            return;
        }
        this.orientation = orientation;
        // For JPEG only the image view turns; other encodings update both GL renderers.
        if (videoEncType == VideoEncTypeEnum.JPEG) {
            if (imagePlayView != null) {
                imagePlayView.orientationChanged(orientation);
            }
        } else {
            if (glRenderer != null) {
                glRenderer.setOrientation(orientation);
            }
            if (secondaryRenderer != null) {
                secondaryRenderer.setOrientation(orientation);
            }
        }
    }

    /**
     * 设置变焦值
     */
    @Override
    public void setZoomValue(float speed, boolean isStart) {
        // Drives optical zoom on zoom-capable devices outside cruise, while 3D positioning allows
        // it and gesture zoom is on. When isStart is false the speed is sent to the device and the
        // camera's new zoom is reported; when true only the speed itself is reported.
        boolean isCruise = DeviceAbilityTools.INSTANCE.isCruise(context, deviceId);
        boolean isZoomDevice = deviceConfigManager.isZoomDevice(deviceId);
        boolean flag = false;
        // flag marks a touch on the second picture: the lower half in orientation 1, or otherwise
        // the main camera being the non-target camera id. Such touches do not zoom.
        if (orientation == 1 && touchDownY > (renderView != null ? renderView.getHeight() / 2f : 0) ||
                orientation != 1 && (renderView != null ? renderView.getCurrMainCamId() : 0) == getCameraId(false)) {
            flag = true;
        }
        if (!isCruise && isZoomDevice && set3DPositionAllowed && glRenderer != null && gestureZoomEnabled && !flag) {
            if (!isStart) {
                HMViewerSdk.getInstance().newDeviceOperationInstance().setFocalLenth(deviceId, cameraBean.getCamid(), cameraBean.getZoomLensId(), 1, 1, speed, new IResultCallback() {

                    @Override
                    public void onSuccess() {
                        // Reports the zoom stored in the camera config once the device call
                        // succeeds; errors are not reported.
                        double curZoom = deviceConfigManager.getCameraBean(deviceId, true).getCurZoom();
                        if (zoomCallback != null) {
                            zoomCallback.onResult((float) curZoom);
                        }
                        ZJLog.d("setLenFocalLenth", "curZoom:" + curZoom + "  isStart:" + isStart);

                    }

                    @Override
                    public void onError(int errorCode) {

                    }
                });
            } else {
                if (zoomCallback != null) {
                    zoomCallback.onResult(speed);
                    ZJLog.d("setLenFocalLenth", "curZoom:" + speed + "  isStart:" + isStart);
                }
            }
        }
    }

    /**
     * 切换直播码流
     */
    @Override
    public void switchStream(int streamIndex) {
        // Reopens live playback on another stream index. The current stream is stopped and the
        // renderer's display mode, or the VR size, is updated before the new stream opens; nothing
        // happens without any renderer.
        ZJLog.i(logTag, "switchStream streamIndex:" + streamIndex);
        if (streamMode != STREAM_MODE_REALTIME) {
            ZJLog.e(logTag, "switchStream only support realtime streaming");
            return;
        }
        if (glRenderer == null && vrRenderer == null) {
            return;
        }
        stopStream();
        this.streamIndex = streamIndex;
        if (videoEncType != VideoEncTypeEnum.JPEG) {
            if (vrMode == VRMode.None) {
                //设置主surface显示类型
                glRenderer.setDisplayMode(streamIndex);
                glRenderer.markParamsDirty();
                // With cameraId 65535 the second renderer is asked to reconfigure too.
                if (isLegacyCamId() && secondaryRenderer != null) {
                    secondaryRenderer.requestReconfigure();
                }
            } else {
                vrRenderer.markSizeChanged();
            }
        }
        startRealTimeStream(streamIndex, this.talkVolumeCallback);
    }

    /**
     * 云台平移
     */
    @Override
    public void videoMove(PTZCtrlTypeEnum action, int intensity) {
        // Moves go to the second renderer when gestures use it and the touch-down point is in the
        // lower half, and to the main renderer only when gestures are not routed to the second
        // one. With routing on and an upper-half touch nothing moves.
        if (useSecondaryRenderer && secondaryRenderer != null && isPointerInLowerHalf()) {
            secondaryRenderer.startAutoMove(action, intensity);
            return;
        }
        if (glRenderer != null && !useSecondaryRenderer) {
            glRenderer.movePtz(action, intensity);
        }
    }

    /**
     * Reads the file's parameters through the SDK; initStream takes the encoding from them.
     */
    @Override
    public LocalFileParam getLocalFileParam(String localFile) {
        return HMViewerSdk.getInstance().getStreamInstance().getLocalFileParam(localFile);
    }

    /**
     * Same teardown as destroy, except that a VR renderer only has its flags reset and keeps its
     * resources.
     */
    @Override
    public void clearDataAndCallback() {
        clearTouchDebounceAndStop(false);
    }

    /**
     * 暂停录像播放
     */
    @Override
    public void pauseRecordStream() {
        // Works in every mode except realtime and only while a handle is open.
        if (streamMode == STREAM_MODE_REALTIME) {
            ZJLog.e(logTag, "pauseRecordStream only support record streaming & cloud streaming");
            return;
        }
        ZJLog.i(logTag, "pauseRecordStream mStreamId:" + streamId);
        if (streamId > 0) {
            HMViewerSdk.getInstance().getStreamInstance().pauseStreamWithHandle(streamId);
        }
    }

    /**
     * 恢复录像播放
     */
    @Override
    public void resumeRecordStream() {
        // Same rules as pauseRecordStream.
        if (streamMode == STREAM_MODE_REALTIME) {
            ZJLog.e(logTag, "resumeRecordStream only support record streaming & cloud streaming");
            return;
        }
        ZJLog.i(logTag, "resumeRecordStream mStreamId:" + streamId);
        if (streamId > 0) {
            HMViewerSdk.getInstance().getStreamInstance().resumeStreamWithHandle(streamId);
        }
    }

    /**
     * 播放FLV流
     *
     * @param flvURL 码流播放地址
     */
    @Override
    public int startFlvStream(String flvURL) {
        // Opens an FLV URL as a realtime stream. stopStream leaves streamId at 0 after closing, so
        // the guard below opens a new handle; a failed open gives -1, which skips surface setup
        // but still gets a task bound.
        stopStream();
        if (renderThread != null) {
            RenderThread.setDrawFlag(this.renderThread, true);
        }

        ZJLog.i(logTag, "startFlvStream flvStream:" + flvURL);
        streamMode = STREAM_MODE_REALTIME;
        if (glRenderer != null) {
            glRenderer.setRenderMode(STREAM_MODE_REALTIME);
        }
        if (streamId <= 0) {
            streamId = HMViewerSdk.getInstance().getStreamInstance().openFLVStream(flvURL);
        }

        // Asks the native player, with camera 0, only while the encoding is still unknown.
        loadVideoEncTypeFromCam(streamId);
        if (streamId != -1) {
            ZJLog.i(logTag, "startFlvStream FLAG1 mStreamId = " + streamId + " videoEncType = " + videoEncType);
            initRenderView(videoEncType);
        }
        bindStreamTask(0);

        return streamId;
    }

    /**
     * Returns whether the encoding is known afterwards; a known value skips the native lookup.
     */
    public final boolean loadVideoEncTypeFromCam(int flvStreamId) {
        if (videoEncType == VideoEncTypeEnum.UNKNOWN) {
            StreamDescBean streamDesc = new StreamDescBean();
            NativeMediaPlayer.INSTANCE.getStreamDesc(0, flvStreamId, streamDesc);
            videoEncType = streamDesc.getVideoParam().getEncodeType();
        }
        return videoEncType != VideoEncTypeEnum.UNKNOWN;
    }

    /**
     * 截取当前画面
     */
    @Override
    public Bitmap captureVideoImage() {
        // JPEG frames come from the image view, other frames from the GL renderer or, in VR mode,
        // the VR renderer; the result is null when none exists.
        Bitmap bitmap = null;
        if (videoEncType == VideoEncTypeEnum.JPEG && imagePlayView != null) {
            bitmap = imagePlayView.captureVideoImage();
        } else if (vrMode == VRMode.None) {
            if (glRenderer != null) {
                bitmap = glRenderer.captureBitmap();
            } else if (vrRenderer != null) {
                bitmap = vrRenderer.captureBitmap();
            }
        } else if (vrRenderer != null) {
            bitmap = vrRenderer.captureBitmap();
        }
        return filterCapturedBitmap(bitmap);
    }

    // 双屏返回两张截图
    @Override
    public List<Bitmap> captureVideoImages() {

        // Returns one bitmap for JPEG or VR and up to two in normal mode; the second needs a
        // second renderer and a device that reports more than one camera.
        List<Bitmap> bitmaps = new ArrayList<>();
        if (videoEncType == VideoEncTypeEnum.JPEG && imagePlayView != null) {
            bitmaps.add(filterCapturedBitmap(imagePlayView.captureVideoImage()));
            return bitmaps;
        }

        boolean isDoubleCamera = HMViewerSdk.getInstance().newDeviceConfigInstance().getCameraCount(deviceId) > 1;
        if (vrMode == VRMode.None) {
            if (glRenderer != null) {
                bitmaps.add(filterCapturedBitmap(glRenderer.captureBitmap()));
            }
            if (secondaryRenderer != null && isDoubleCamera) {
                bitmaps.add(filterCapturedBitmap(secondaryRenderer.captureBitmap()));
            }
        } else if (vrRenderer != null) {
            bitmaps.add(filterCapturedBitmap(vrRenderer.captureBitmap()));
        }

        return bitmaps;
    }

    /**
     * Returns the bitmap unchanged; every capture path passes through it.
     */
    private Bitmap filterCapturedBitmap(Bitmap bitmap) {
        return bitmap;
    }

    /**
     * Scales to the target size from the settings, but returns the input when both target sides
     * fit. A 640x360 bitmap with target 1280x720 scales by 2 on both axes; with target 1280x300 a
     * side can shrink because the other grows, giving 2 and 0.83.
     */
    private Bitmap resampleBitmap(Bitmap bitmap, AppSettingBean bean) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int newWidth = bean.getResamplewidth();
        int newHeight = bean.getResampleHeight();

        if (newWidth <= width && newHeight <= height) {
            return bitmap;
        }

        float scaleWidth = (float) newWidth / width;
        float scaleHeight = (float) newHeight / height;
        Matrix matrix = new Matrix();
        matrix.postScale(scaleWidth, scaleHeight);
        return Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
    }

    /**
     * @param startTime 云存储回放开始时间
     * @param endTime   云存储回放结束时间
     */
    @Override
    public int startCloudStream(String startTime, String endTime, final TimeStampChangedCallback timeStampCallback) {
        // Opens cloud playback from startTime. The renderer matching the encoding and VR mode must
        // already exist, as startStreamWithCallbacks or initStream creates it, because it is used
        // here directly.
        stopStream();
        // The end time is converted by handleTimeToStamp and checkCloudTimeLimit compares playback
        // seconds with it.
        final int timeLimit = PlayBackExtKt.handleTimeToStamp(endTime);
        streamMode = STREAM_MODE_CLOUD;
        if (glRenderer != null) {
            glRenderer.setRenderMode(STREAM_MODE_CLOUD);
        }
        ZJLog.i(logTag, "startCloudStream deviceId:" + deviceId + ",startTime:" + startTime);
        streamId = HMViewerSdk.getInstance().getStreamInstance().openCloudStream(deviceId, cameraId, startTime);
        // Camera 0 is used for the native description lookup.
        resolveVideoEncType(streamId, 0);
        BaseTask baseTask = new BaseTask(streamId, BaseTask.TASK_TYPE_STREAM, streamStateCallback);
        NativeInternal.getInstance().addCallback(streamId, baseTask);
        // Every timestamp from the renderer passes through the limit check before it reaches the
        // caller's callback.
        TimeStampChangedCallback innerCb = (timestamp) -> checkCloudTimeLimit(timeLimit, timeStampCallback, timestamp);
        if (videoEncType == VideoEncTypeEnum.JPEG) {
            imagePlayView.startRecordStream(deviceId, startTime);
            imagePlayView.setTimeStampChangedCallback(innerCb);
        } else if (vrMode == VRMode.None) {
            glRenderer.setTimeStampChangedCallback(innerCb);
            glRenderer.setPlaybackTimestamp(streamId, false);
            if (secondaryRenderer != null && isLegacyCamId()) {
                secondaryRenderer.setChannelAndLowLatency(streamId, false);
            }
        } else {
            vrRenderer.setTimeStampChangedCallback(innerCb);
            vrRenderer.setStreamId(streamId);
        }
        // Adds the handle to AudioDevice so its audio is played.
        AudioDevice.getInstance().addStreamId(streamId);
        return streamId;
    }

    /**
     * The timestamp is in milliseconds and is divided by 1000 before comparing with the limit
     * derived from the end time. With a limit of 1000, 1,000,999 ms gives 1000 and passes, while
     * 1,001,000 gives 1001 and stops. A limit of 0 or less disables the check. In realtime mode
     * nothing is forwarded. Without playCallback the stream is still stopped, only unreported.
     */
    public final void checkCloudTimeLimit(int timeLimit, TimeStampChangedCallback timeStampCallback, long timestamp) {
        if (streamMode == STREAM_MODE_REALTIME) return;
        long timestampSender = timestamp / 1000;
        //播放超限
        if (timeLimit > 0 && timestampSender > (long) timeLimit) {
            if (playCallback != null) {
                playCallback.onPlayState(streamId, VODTypeEnum.CLOSE, ErrorEnum.ERR.intValue());
            }
            stopStream();
            return;
        }
        timeStampCallback.onTimeStampChanged(timestamp);
    }

    /**
     * @param recordStartTime 远程回放开始时间
     * @param recordEndTime   远程回放结束时间
     */
    @Override
    public int startRemoteStream(String recordStartTime, String recordEndTime, TimeStampChangedCallback timeStampCallback) {
        // Opens playback of a recording on the device and keeps start, end and callback so
        // p2pStatusListener can reopen it. The stream opens only when the device status is CANUSE;
        // otherwise the listener is still registered and streamId keeps the value stopStream left.
        stopStream();
        this.recordStartTime = recordStartTime;
        this.recordEndTime = recordEndTime;
        this.timeStampCallback = timeStampCallback;
        final int timeLimit = PlayBackExtKt.handleTimeToStamp(recordEndTime);
        // Splits the id on underscores only to log the first part.
        if (!TextUtils.isEmpty(deviceId)) {
            String[] lenthsArr = deviceId.split("_");
            ZJLog.d(logTag, "lenths:" + lenthsArr.length);
            String statusDid = lenthsArr.length > 1 ? lenthsArr[0] : deviceId;
            ZJLog.d(logTag, "statusDid:" + statusDid);
        }
        currentDeviceStatus = HMViewerSdk.getInstance().newDeviceConfigInstance().getCurrDeviceStatus(deviceId).intValue();
        streamMode = STREAM_MODE_REMOTE;
        if (glRenderer != null) {
            glRenderer.setRenderMode(STREAM_MODE_REMOTE);
        }

        NativeInternal.getInstance().addDeviceP2PStatusListener(p2pStatusListener);
        //拼接回调函数
        TimeStampChangedCallback innerCb = (timestamp) -> checkRecordTimeLimit(timeLimit, timeStampCallback, timestamp);
        if (currentDeviceStatus == DeviceStatusEnum.CANUSE.intValue()) {
            streamId = HMViewerSdk.getInstance().getStreamInstance().openRecordStream(deviceId, cameraId, recordStartTime);
            ZJLog.writeLogToFile(logTag, "startRecordStream deviceId:" + deviceId + ",startTime:" + recordStartTime + ",streamId:" + streamId + " openLiveCamIdTag = " + cameraId);
            BaseTask baseTask = new BaseTask(streamId, BaseTask.TASK_TYPE_STREAM, streamStateCallback);
            NativeInternal.getInstance().addCallback(streamId, baseTask);
            if (videoEncType == VideoEncTypeEnum.JPEG) {
                imagePlayView.startRecordStream(deviceId, recordStartTime);
                imagePlayView.setTimeStampChangedCallback(innerCb);
            } else if (vrMode == VRMode.None) {
                glRenderer.setTimeStampChangedCallback(innerCb);
                glRenderer.setPlaybackTimestamp(streamId, false);
                if (secondaryRenderer != null && isLegacyCamId()) {
                    secondaryRenderer.setChannelAndLowLatency(streamId, false);
                }
            } else {
                vrRenderer.setTimeStampChangedCallback(innerCb);
                vrRenderer.setStreamId(streamId);
            }
            AudioDevice.getInstance().addStreamId(streamId);
        }
        return streamId;
    }

    /**
     * Same rule as checkCloudTimeLimit: milliseconds divided by 1000 against the end-time limit.
     * Past it, playCallback gets CLOSE with ERR and the stream stops; a limit of 0 or less
     * forwards every timestamp.
     */
    public final void checkRecordTimeLimit(int timeLimit, TimeStampChangedCallback timeStampCallback, long timestamp) {
        if (streamMode == STREAM_MODE_REALTIME) return;
        long timestampSender = timestamp / 1000;
        //播放超限
        if (timeLimit > 0 && timestampSender > (long) timeLimit) {
            if (playCallback != null) {
                playCallback.onPlayState(streamId, VODTypeEnum.CLOSE, ErrorEnum.ERR.intValue());
            }
            stopStream();
            return;
        }
        timeStampCallback.onTimeStampChanged(timestamp);
    }

    /**
     * @param streamIndex 直播码流 0 主码流 1 辅码流
     */
    @Override
    public int startRealTimeStream(int streamIndex, TalkVolumeCallback talkVolumeCallback) {
        // Public entry for live playback; closes any open stream first and allows one delayed
        // retry.
        stopStream();
        return startRealTimeStreamInternal(streamIndex, talkVolumeCallback, true);
    }

    /**
     * @param streamIndex 直播码流 0 主码流 1 辅码流
     */
    public final int startRealTimeStreamInternal(int streamIndex, TalkVolumeCallback talkVolumeCallback, boolean blnRetry) {
        // Stores the index and talk callback, reads the device status again, switches to realtime
        // mode, listens for P2P status, opens the stream and binds it. Without the stopStream of
        // the public method, an open streamId is reused rather than reopened.
        if (renderThread != null) {
            RenderThread.setDrawFlag(this.renderThread, true);
        }
        this.streamIndex = streamIndex;
        this.talkVolumeCallback = talkVolumeCallback;
        // Hands the talk callback to AudioDevice for this device before the stream opens.
        AudioDevice.getInstance().setTalkVolumeCallback(deviceId, talkVolumeCallback);
        currentDeviceStatus = HMViewerSdk.getInstance().newDeviceConfigInstance().getCurrDeviceStatus(deviceId).intValue();
        ZJLog.i(logTag, "startRealTimeStream deviceId:" + deviceId + ",streamIndex:" + streamIndex + ",initStatus:" + currentDeviceStatus + "  videoEncType = " + videoEncType);
        streamMode = STREAM_MODE_REALTIME;
        if (glRenderer != null) {
            glRenderer.setRenderMode(STREAM_MODE_REALTIME);
        }
        NativeInternal.getInstance().addDeviceP2PStatusListener(p2pStatusListener);
        // May open nothing now and retry one second later on the main thread.
        openRealTimeStream(streamIndex, talkVolumeCallback, blnRetry);
        ZJLog.i(logTag, "startRealTimeStream FLAG3 setLiveStream streamIndex = " + streamIndex);
        // Binds even when opening failed, so a -1 handle gets a task too; the retry binds again
        // when it obtains a new handle.
        bindStreamTask(streamIndex);
        return streamId;
    }

    /**
     * Replaces the previous stream task and attaches the renderers and audio to the current
     * streamId, with the live flag true.
     */
    private void bindStreamTask(int streamIndex) {
        //取消上次的关联请求
        if (baseTask != null) {
            // The old task's stream id leaves AudioDevice and its request is cancelled before the
            // new task is registered.
            AudioDevice.getInstance().removeStreamId(baseTask.getTaskId());
            baseTask.cancelRequest();
        }
        //创建任务
        baseTask = new BaseTask(streamId, BaseTask.TASK_TYPE_STREAM, streamStateCallback);
        //关联任务
        NativeInternal.getInstance().addCallback(streamId, baseTask);
        if (videoEncType == VideoEncTypeEnum.JPEG) {
            if (imagePlayView != null) {
                imagePlayView.startRealTimeStream(deviceId);
            }
        } else if (vrMode == VRMode.None) {
            if (glRenderer != null) {
                // The display mode follows the stream index before the renderer is pointed at the
                // new handle.
                glRenderer.setDisplayMode(streamIndex);
                glRenderer.setPlaybackTimestamp(streamId, true);
            }
            if (secondaryRenderer != null && isLegacyCamId()) {
                secondaryRenderer.setChannelAndLowLatency(streamId, true);
            }
        } else {
            if (vrRenderer != null) {
                vrRenderer.setStreamId(streamId);
            }
        }
        //加入该流的音频播放
        AudioDevice.getInstance().addStreamId(streamId);
        ZJLog.e(logTag, "startRealTimeStream: " + "mStreamId: " + streamId);

    }

    /**
     * Fallback that takes the encoding of the first stream in the camera config and leaves
     * videoEncType unchanged if the camera, list or stream is missing.
     */
    private void loadVideoEncType() {
        //获取码流参数
        if (deviceConfigManager == null) {
            deviceConfigManager = HMViewerSdk.getInstance().newDeviceConfigInstance();
        }
        CameraBean cameraInfo = deviceConfigManager.getCameraInfo(deviceId);
        if (cameraInfo == null) {
            ZJLog.e(logTag, "getVideoEncType cameraInfo is null");
            return;
        }
        List<StreamBean> streamerList = cameraInfo.getStreamerList();
        if (streamerList == null || streamerList.size() == 0) {
            ZJLog.e(logTag, "getVideoEncType streamList is null");
            return;
        }
        StreamBean stream = streamerList.get(0);
        if (stream == null) {
            ZJLog.e(logTag, "getVideoEncType stream is null");
            return;
        }
        VideoParamBean videoParam = stream.getVideoParam();
        videoEncType = videoParam.getEncodeType();
        ZJLog.e(logTag, "getVideoEncType videoEncType:" + videoEncType);
    }

    /**
     * Opens the live handle if none is held, then sets up the surface once the encoding is known.
     * If opening failed or the encoding is still unknown and a retry is allowed, it tries once
     * more after one second on the main thread, with retries turned off.
     */
    private void openRealTimeStream(int streamIndex, TalkVolumeCallback talkVolumeCallback, boolean blnRetry) {
        //开启直播
        if (streamId <= 0) {
            streamId = HMViewerSdk.getInstance().getStreamInstance().openLiveStream(deviceId, streamType, cameraId, streamIndex);
        }
        // The native description lookup uses the target camera id from the config.
        if (streamId != -1 && resolveVideoEncType(streamId, deviceConfigManager.getCameraID(deviceId, true))) {
            ZJLog.i(logTag, "startRealTimeStream FLAG1 mStreamId = " + streamId + " videoEncType = " + videoEncType);
            initRenderView(videoEncType);
        } else if (blnRetry && (streamId == -1 || videoEncType == VideoEncTypeEnum.UNKNOWN)) {
            ZJLog.i(logTag, "startRealTimeStream FLAG2 mStreamId = " + streamId + " videoEncType = " + videoEncType);
            if (mainHandler == null) {
                mainHandler = new Handler(Looper.getMainLooper());
            }
            // stopStream and teardown remove this pending retry, so a stop within that second
            // cancels it.
            mainHandler.postDelayed(() -> {
                int previousStreamId = streamId;
                retryRealTimeStream(streamIndex, talkVolumeCallback);
                // Only a new, valid handle is bound; when the retry reused the same handle, the
                // earlier bind already covers it.
                if (streamId != -1 && streamId != previousStreamId) {
                    bindStreamTask(streamIndex);
                }
            }, 1000);
        }
    }

    /**
     * Asks the native player for the stream description while the encoding is unknown and falls
     * back to the camera config. Returns whether an encoding is known now; a known one skips the
     * lookup.
     */
    private boolean resolveVideoEncType(int streamId, int camId) {
        if (videoEncType == VideoEncTypeEnum.UNKNOWN) {
            StreamDescBean streamDesc = new StreamDescBean();
            NativeMediaPlayer.INSTANCE.getStreamDesc(camId, streamId, streamDesc);
            videoEncType = streamDesc.getVideoParam().getEncodeType();
            if (videoEncType == VideoEncTypeEnum.UNKNOWN) loadVideoEncType();
            ZJLog.d("mediaRenderViewImpl", "dddddmediaStreamId3333  getEncType2 streamId = " + streamId + "  videoEncType = " + videoEncType + " camId:" + camId);
        }
        return videoEncType != VideoEncTypeEnum.UNKNOWN;
    }

    /**
     * True when cameraId is 65535; then the second renderer plays from the same stream, and
     * stopStream also closes the handle streamId + 1.
     */
    private boolean isLegacyCamId() {
        return cameraId == 65535;
    }

    /**
     * Fresh config instance on each call; target picks which of the device's camera ids is
     * returned.
     */
    private int getCameraId(boolean target) {
        return HMViewerSdk.getInstance().newDeviceConfigInstance().getCameraID(deviceId, target);
    }

    /**
     * Opens once more with retries off, so at most one retry follows each start.
     */
    private void retryRealTimeStream(int streamIndex, TalkVolumeCallback talkVolumeCallback) {
        ZJLog.i(logTag, "startRealTimeStream FLAG_RETRY mDeviceId = " + deviceId + " mStreamId = " + streamId + " streamIndex = " + streamIndex);
        openRealTimeStream(streamIndex, talkVolumeCallback, false);
    }

    @Override
    public void activateVoice() {
        ZJLog.i(logTag, "activateVoice");
        AudioDevice.getInstance().activateVoice(context, deviceId, streamId);
        AudioDevice.getInstance().setTalkVolumeCallbackToFiled(talkVolumeCallback);
    }

    @Override
    public void destroy() {
        clearTouchDebounceAndStop(true);
    }

    /**
     * Shared teardown: removes native listeners and callbacks, cancels timers, stops the render
     * thread, destroys audio, releases the renderers and clears references. The flag only decides
     * whether a VR renderer is released. Any exception is caught and printed, which skips the
     * remaining steps.
     */
    private void clearTouchDebounceAndStop(boolean clearTouchDebounce) {
        try {
            ZJLog.i(logTag, "RenderView destroy enter");
            NativeInternal.getInstance().removeDeviceP2PStatusListener(p2pStatusListener);
            NativeInternal.getInstance().removeRecordMP4Listener(this);
            //回调
            NativeInternal.getInstance().removeCallback(streamId);

            if (ptzFlagDisposable != null && !ptzFlagDisposable.isDisposed()) {
                ptzFlagDisposable.dispose();
            }
            if (mainHandler != null) {
                mainHandler.removeCallbacksAndMessages(null);
            }
            // Both flags drop before the interrupt so the loop ends even mid-sleep; join waits for
            // it before release clears its weak reference.
            if (renderThread != null) {
                RenderThread.setRenderFlag(renderThread, false);
                RenderThread.setDrawFlag(renderThread, false);
                renderThread.interrupt();
                renderThread.join();
                renderThread.release();
                renderThread = null;

            }
            AudioDevice.getInstance().destroyAudio();

            if (videoEncType == VideoEncTypeEnum.JPEG) {
                if (imagePlayView != null) imagePlayView.destroy();
            } else if (vrMode == VRMode.None) {
                if (glRenderer != null) glRenderer.release();
            } else {
                if (vrRenderer != null) {
                    vrRenderer.resetFlags();
                    if (clearTouchDebounce) vrRenderer.release();
                }
            }
            if (secondaryRenderer != null) {
                secondaryRenderer.release();
            }
            ptzFlagDisposable = null;
            context = null;
            glSurfaceView = null;
            soundTouch = null;
            talkVolumeCallback = null;
            recordListener = null;
            renderView = null;

            ZJLog.i(logTag, "RenderView destroy return");
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void startStreamWithCallbacks(String uid, int cameraId, VRMode vrMode, boolean hardDecoder, StreamChannelCreatedCallback streamChannelCreatedCallback, FirstVideoFrameShowCallback firstFrameCallback, PlayCallback playCallback) {
        ptzManager = HMViewerSdk.getInstance().newPTZInstance();
        deviceConfigManager = HMViewerSdk.getInstance().newDeviceConfigInstance();
        cameraBean = deviceConfigManager.getCameraBean(uid, true);
        this.deviceId = uid;
        this.streamChannelCreatedCallback = streamChannelCreatedCallback;
        this.firstFrameCallback = firstFrameCallback;
        this.playCallback = playCallback;
        this.vrMode = vrMode;
        this.cameraId = cameraId;
        this.hardwareDecodeFlag = hardDecoder;
        // null makes initRenderView load the encoding from the camera config.
        initRenderView(null);

    }

    @Override
    public void set3DPositionSwitch(boolean enable) {
        // Turning 3D positioning on blocks pinch and optical zoom and asks the renderer to reset
        // its view; turning it off allows them again.
        this.threeDPositionEnabled = enable;
        this.set3DPositionAllowed = !enable;
        if (glRenderer != null && enable) {
            glRenderer.requestViewReset();
        }
    }

    @Override
    public void set3DPositionSwitch(boolean enable, boolean willSet3DPosition) {
        // Same, except the zoom permission is given explicitly instead of being the opposite of
        // enable.
        this.threeDPositionEnabled = enable;
        this.set3DPositionAllowed = willSet3DPosition;
        if (glRenderer != null && enable) {
            glRenderer.requestViewReset();
        }
    }

    @Override
    public void enableGesturePtz(boolean enable) {
        // Read by handlePanGesture, onScroll and the cruise failure report.
        this.gesturePtzEnabled = enable;
    }

    @Override
    public void enableAutoCruise(boolean enable) {
        // Only VR renderers cruise; normal mode returns.
        if (vrMode == VRMode.None) {
            return;
        }
        vrRenderer.enableAutoCruise(enable);
    }

    /**
     * Builds the display once per surface type: an ImagePlayView for JPEG, otherwise a
     * GLSurfaceView drawn by GLRenderer or VideoRenderer, replacing renderView's children. A known
     * encoding is taken as given, otherwise it is loaded from the config; the render thread starts
     * on the first call and gets the encoding each time.
     */
    private void initRenderView(VideoEncTypeEnum videoEncType) {

        // Recovers a context from renderView after teardown cleared it.
        if (context == null && renderView != null) {
            context = renderView.getContext();
        }
        if (context == null) {
            return;
        }
        if (videoEncType != null && videoEncType != VideoEncTypeEnum.UNKNOWN) {
            this.videoEncType = videoEncType;
        } else {
            loadVideoEncType();
        }
        ZJLog.d(logTag, " initRenderView   videoEncType = " + this.videoEncType + "  vrMode = " + vrMode + "   glSurfaceView = " + glSurfaceView);
        if (this.videoEncType == VideoEncTypeEnum.JPEG) {
            // Created once; later calls reuse it.
            if (imagePlayView == null) {
                imagePlayView = new ImagePlayView(context);

                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
                imagePlayView.setLayoutParams(layoutParams);
                //同步时区
                syncTimeZone();
                //先清除
                renderView.removeAllViews();
                imagePlayView.setTag("一");
                //添加自己
                renderView.addView(imagePlayView);
                //设置回调
                imagePlayView.setFirstVideoFrameShowCallback(firstFrameCallback);
                imagePlayView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (renderView != null) {
                            renderView.performClick();
                        }
                    }
                });
            }
        } else {
            // Created once; later calls reuse the surface and its renderer.
            if (glSurfaceView == null) {
                glSurfaceView = new GLSurfaceView(context);
                glSurfaceView.getHolder().setSizeFromLayout();
                // Events are relayed through the field, so a callback set later with
                // setSurfaceCallback still receives them.
                glSurfaceView.getHolder().addCallback(new SurfaceHolder.Callback() {
                    @Override
                    public void surfaceCreated(@NonNull SurfaceHolder holder) {
                        if (surfaceCallback != null) {
                            surfaceCallback.surfaceCreated(holder);
                        }
                    }

                    @Override
                    public void surfaceChanged(@NonNull SurfaceHolder holder, int i1, int i2, int i3) {
                        if (surfaceCallback != null) {
                            surfaceCallback.surfaceChanged(holder, i1, i2, i3);
                        }
                    }

                    @Override
                    public void surfaceDestroyed(@NonNull SurfaceHolder holder) {
                        if (surfaceCallback != null) {
                            surfaceCallback.surfaceDestroyed(holder);
                        }
                    }
                });
                // 设置渲染器
                glSurfaceView.setEGLContextClientVersion(2);
                // OpenGL ES 2 context with 8-bit RGBA, a 16-bit depth buffer and no stencil.
                glSurfaceView.setEGLConfigChooser(8, 8, 8, 8, 16, 0);
                // Zoom devices tie the main renderer to the target camera id from the config;
                // other devices use 0.
                int finalCamId = 0;
                if (this.vrMode == VRMode.None) {
                    boolean zoomDevice = deviceConfigManager.isZoomDevice(this.deviceId);
                    if (zoomDevice) {
                        finalCamId = getCameraId(true);
                    }
                    ZJLog.d("initRenderView", "set camId deviceId:" + this.deviceId + "  camId:" + finalCamId);

                    this.glRenderer = new GLRenderer(this.context, this.glSurfaceView, this.deviceId, finalCamId, streamHandler, new ScreenSplitBean(), this.hardwareDecodeFlag);
                    glSurfaceView.setRenderer(this.glRenderer);
                    glRenderer.setFirstVideoFrameShowCallback(firstFrameCallback);
                    glSurfaceView.setTag("一");
                } else {
                    this.vrRenderer = new VideoRenderer(this.context, this.glSurfaceView, this.deviceId, vrMode);
                    glSurfaceView.setRenderer(this.vrRenderer);//VR渲染
                    // The VR renderer gets a queue so switchVRMode can post mode changes to it.
                    renderQueue = new MainThreadRunQueue();
                    vrRenderer.setFrameQueue(renderQueue);
                    vrRenderer.setFirstVideoFrameShowCallback(firstFrameCallback);
                    glSurfaceView.setTag("一");
                }
                //只有在请求时才绘制
                glSurfaceView.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
                // 设置界面不置顶
                glSurfaceView.setZOrderOnTop(false);
                glSurfaceView.setZOrderMediaOverlay(false);
                // 添加播放面板GlSurfaceView
                renderView.removeAllViews();
                renderView.addView(glSurfaceView);
            }
        }
        Log.e("MediaRenderViewImpl", "initRenderView: renderCtrlThread = " + renderThread);
        // A thread stopped by teardown was set to null here, so a new one starts.
        if (renderThread == null) {
            this.renderThread = new RenderThread(this, streamHandler);
            renderThread.start();
        }
        Log.e("MediaRenderViewImpl", "initRenderView: renderCtrlThread.setVideoEncType = " + this.videoEncType);
        this.renderThread.setVideoEncType(this.videoEncType);
    }

    /**
     * Gets the device's time zone and gives it to the image view; errors are ignored. Does nothing
     * with an empty deviceId, as for local files.
     */
    private void syncTimeZone() {
        if (TextUtils.isEmpty(deviceId)) {
            return;
        }
        HMViewerSdk.getInstance().newDeviceOperationInstance().getZoneAndTime(deviceId, new IGetTimeZoneCallback() {
            @Override
            public void onSuccess(boolean isTimeSync, String timeFormat, int timeZoneNo, String timeZoneId, String timeZoneName) {
                imagePlayView.setTimeZone(timeZoneId, timeZoneName);
            }

            @Override
            public void onError(int code) {

            }
        });
    }

    public void onVodTypeChanged(VODTypeEnum VODType) {
        // Only CREATE acts: it notifies the channel-created callback and then configures decoding.
        if (VODType == VODTypeEnum.CREATE) {
            if (streamChannelCreatedCallback != null) {
                streamChannelCreatedCallback.onStreamChannelCreated();
            }
            setupStream();
        }
    }

    /**
     * Configures decoding once the native channel exists. It passes the encoding to the SDK,
     * applies the main description to the active renderer and audio, makes sure the render thread
     * runs and turns drawing on. With cameraId 65535 it also applies the other camera's
     * description to the second renderer.
     */
    private void setupStream() {
        if (streamId == 0 && streamRenderer != null) {
            streamId = streamRenderer.streamId;
        }
        IHMViewerStream viewerStream = HMViewerSdk.getInstance().getStreamInstance();
        viewerStream.setVideoEncType(this.videoEncType);
        // Without a description only the second-camera step below can run, and drawing stays off.
        StreamDescBean streamDesc = viewerStream.getStreamDesc(this.streamId, getCameraId(true));
        new StringBuilder("creatHartDecode videoEncType:").append(videoEncType).append("  streamDesc = ").append(streamDesc).append("  mStreamId = ").append(streamId);
        if (streamDesc != null) {
            //主码流编码参数
            applyStreamDesc(streamDesc);
            //主码流音频编码参数
            AudioParamBean audioParam = streamDesc.getAudioParam();
            new StringBuilder("streamDesc != null audioParam intvalue = ").append(streamDesc.getAudioParam().getEncType().intValue());
            AudioDevice.getInstance().setAudioParam(audioParam);
            if (renderThread == null) {
                renderThread = new RenderThread(this, streamHandler);
                renderThread.setVideoEncType(videoEncType);
                renderThread.start();
            }
            // The frame-sync callback learns the description is ready before drawing is turned on.
            streamHandler.onStreamDescReady();
            //开启渲染线程中的绘制
            RenderThread.setDrawFlag(this.renderThread, true);
            // Local files start voice output here; the other modes start it only through
            // activateVoice.
            if (streamMode == STREAM_MODE_LOCAL) {
                activateVoice();
            }
        }
        if (isLegacyCamId()) {
            int camId = getCameraId(false);
            StreamDescBean streamDesc1 = viewerStream.getStreamDesc(this.streamId, camId);
            ZJLog.d(logTag, "dddddmediaStreamId2222  getStreamDesc mStreamId:" + this.streamId + "   camId:" + camId);
            if (streamDesc1 != null) {
                applyStreamDescSecond(streamDesc1);
            }
        }
    }

    /**
     * Applies to the second renderer only for non-JPEG playback outside VR; H265 is passed as a
     * boolean.
     */
    private void applyStreamDescSecond(StreamDescBean streamDesc) {
        VideoParamBean videoParam = streamDesc.getVideoParam();
        new StringBuilder("videoParam :").append(videoParam).append(" videoEncType = ").append(videoEncType).append(" vrMode = ").append(vrMode).append("  hmGLRenderer = ").append(glRenderer);
        if (videoParam == null) {
            ZJLog.e("setStreamDescSecond", "setStreamDesc videoParam null");
            return;
        }
        if (videoEncType != VideoEncTypeEnum.JPEG && vrMode == VRMode.None && secondaryRenderer != null) {
            ZJLog.e("setStreamDescSecond", "second setVideoParam");
            secondaryRenderer.setVideoParams(videoParam.getVideoWidth(), videoParam.getVideoHeight(), videoParam.getEncodeType() == VideoEncTypeEnum.H265, videoParam.getFrameRate(), videoParam.getFrameInterval(), hardDecoderEnabled);
        }
    }

    /**
     * Routes the main description to the image view, the GL renderer or the VR renderer, by
     * encoding and mode.
     */
    private void applyStreamDesc(StreamDescBean streamDesc) {
        VideoParamBean videoParam = streamDesc.getVideoParam();
        new StringBuilder("videoParam :").append(videoParam).append(" videoEncType = ").append(videoEncType).append(" vrMode = ").append(vrMode).append("  hmGLRenderer = ").append(glRenderer);
        if (videoParam == null) {
            ZJLog.e(logTag, "setStreamDesc videoParam null");
            return;
        }
        if (videoEncType == VideoEncTypeEnum.JPEG) {
            imagePlayView.setMediaDescribe(this.streamId, streamDesc);
        } else if (vrMode == VRMode.None) {
            if (glRenderer != null) {
                glRenderer.setVideoParams(videoParam.getVideoWidth(), videoParam.getVideoHeight(), videoParam.getEncodeType() == VideoEncTypeEnum.H265, videoParam.getFrameRate(), videoParam.getFrameInterval(), hardDecoderEnabled);
            }
        } else {
            // A c2y above 10000 switches to the preset circle values below.
            if (streamDesc.getVideoCircle() != null && streamDesc.getVideoCircle().getC2y() > 10000) {
                // 鱼眼圆参数异常时使用默认值
                VideoCircleBean videoCircle = streamDesc.getVideoCircle();
                videoCircle.setC1X(896);
                videoCircle.setC1y(528);
                videoCircle.setC2x(0);
                videoCircle.setC2y(0);
                videoCircle.setAngle(54.07918);
                videoCircle.setRadius(900);
            }
            if (vrRenderer != null) {
                VideoCircleBean videoCircle1 = streamDesc.getVideoCircle();
                // Angle 0 is passed when the description has no circle.
                vrRenderer.setVideoParams(videoParam.getVideoWidth(), videoParam.getVideoHeight(), videoCircle1 == null ? 0.0f : (float) videoCircle1.getAngle(), streamDesc);
            }
        }
    }

    @Override
    public void setLenFocalLenth(String uid, int laplaceTh, int minHTh, int lensZoomMax, double fFocusScale, final IResultCallback callBack) {
        HMViewerSdk.getInstance().newDeviceOperationInstance().setFocalLenth(uid, 0, laplaceTh, minHTh, lensZoomMax, fFocusScale, callBack);
    }

    /*触摸事件处理*/
    @Override
    public boolean handleTouch(MotionEvent ev) {
        // In normal mode every event goes to pinch tracking, then to the action switch, and
        // single-pointer events finally to gestureDetector, whose result is returned;
        // multi-pointer events return false. In VR mode the VR renderer's gesture handler gets the
        // event.
        if (vrMode == VRMode.None) {
            //多点触控
            handlePinchGesture(ev);
            switch (ev.getAction() & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_DOWN:
                    touchState = TOUCH_IDLE;
                    // The touch-down point is what handlePanGesture, isPointerInLowerHalf,
                    // setZoomValue and the second-picture checks read.
                    touchDownX = ev.getX();
                    touchDownY = ev.getY();
                    if (ev.getPointerCount() < 2) {
                        pinchStartDistance = 0;
                    }
                    break;
                case MotionEvent.ACTION_POINTER_UP:
                    // Lifting one of several fingers calls beginMove, as lifting the last finger
                    // does when 3D positioning is off.
                    if (ev.getPointerCount() > 1 && glRenderer != null && gestureZoomEnabled) {
                        glRenderer.beginMove();
                    }
                    // With 3D positioning on and zoom blocked, lifting one of several fingers
                    // reports that zoom is unsupported.
                    if (threeDPositionEnabled && failureListener != null && glRenderer != null && gestureZoomEnabled && ev.getPointerCount() > 1 && !set3DPositionAllowed) {
                        failureListener.failureAlert(FunctionFailureEnum.THREE_D_NOT_SUPPORTED_ZOOM);
                    }
                    break;
                case MotionEvent.ACTION_UP: {
                    if (glRenderer != null && gestureZoomEnabled && !threeDPositionEnabled) {
                        glRenderer.beginMove();
                    }

                    boolean isCruising = DeviceAbilityTools.INSTANCE.isCruise(context, deviceId);
                    // A stop is sent outside cruise with the detector on and 3D positioning off,
                    // or whenever a scroll started a move, but only with no electronic pinch
                    // active.
                    if ((!isCruising && supportGestureDetector && !threeDPositionEnabled || ptzMovePending) && electronicZoomScale == 1) {
                        // 停止云台移动，失败时重试
                        ptzManager.stopCtrlPtz(deviceId, new IResultCallback() {
                            @Override
                            public void onError(int errorCode) {
                                // Retries while the count is 0 to 3, four retries in all, then
                                // clears ptzStarted; the count is reset only on success.
                                if (ptzFailureCount <= 3) {
                                    ptzFailureCount++;
                                    ptzManager.stopCtrlPtz(deviceId, this);
                                } else {
                                    ptzStarted = false;
                                }
                            }

                            @Override
                            public void onSuccess() {
                                ptzStarted = false;
                                ptzFailureCount = 0;
                            }
                        });
                        ptzMovePending = false;
                    } else if (threeDPositionEnabled && failureListener != null && isCruising && supportGestureDetector) {
                        failureListener.failureAlert(FunctionFailureEnum.THREE_D_NOT_SUPPORTED_ZOOM);
                    }
                    moveOffsetX = 0;
                    moveOffsetY = 0;
                    break;
                }
                case MotionEvent.ACTION_MOVE: {
                    // Zoom needs no cruise and set3DPositionAllowed; during cruise multi-finger
                    // moves do nothing.
                    if (ev.getPointerCount() > 1) {
                        boolean isCruising = DeviceAbilityTools.INSTANCE.isCruise(context, deviceId);
                        if (!isCruising) {
                            touchState = TOUCH_MULTI_MOVE;
                            if (set3DPositionAllowed) {
                                // Each zoom step restarts the debounce window, so single-finger
                                // pans stay off until 500 ms after the last step.
                                startTouchDebounce();
                                if (useSecondaryRenderer || gestureZoomEnabled) {
                                    float currentDistance = getPinchDistanceSafe(ev);
                                    // A start of 200 px, a current spread of 220 px and zoomScale
                                    // 0.5 give (220 - 200) / 200 * 0.5 = 0.05.
                                    float pinchDelta = (currentDistance - pinchStartDistance) / pinchStartDistance * zoomScale;
                                    // 判断手势是否作用在第二画面
                                    boolean judgeTouchPoint = (orientation == 1 && touchDownY > ((renderView != null) ? renderView.getHeight() / 2.0f : 0))
                                            || (orientation != 1 && ((renderView != null) ? renderView.getCurrMainCamId() : 0) == getCameraId(false));
                                    if (useSecondaryRenderer && (secondaryRenderer != null) && judgeTouchPoint) {
                                        secondaryRenderer.zoomBy(pinchDelta);
                                    } else if (glRenderer != null && gestureZoomEnabled) {
                                        // Zoom devices get no digital zoom on the main picture.
                                        if (!deviceConfigManager.isZoomDevice(deviceId)) {
                                            glRenderer.zoomBy(pinchDelta);
                                        }
                                    }
                                    pinchStartDistance = currentDistance;
                                }
                            }
                        }
                    } else if (ev.getPointerCount() == 1) {
                        // Single-finger moves pan only once the debounce window has ended.
                        if (!touchDebounce) {
                            handlePanGesture(ev);
                        }
                    }
                    break;
                }
                case MotionEvent.ACTION_POINTER_DOWN: //第二个手指按下
                    touchState = TOUCH_POINTER_DOWN;
                    if (ev.getPointerCount() > 1) {
                        pinchStartDistance = getPinchDistanceSafe(ev);
                        if (renderView != null && glRenderer != null) {
                            // zoomScale is the spread relative to a third of the view height,
                            // clamped to 0..1: 300 px apart on a 1200 px view gives 300 / 400 =
                            // 0.75. Without renderView or glRenderer the previous value is kept.
                            zoomScale = pinchStartDistance / ((renderView.getBottom() - renderView.getTop()) / 3f);
                        }
                        if (zoomScale > 1.0f) {
                            zoomScale = 1.0f;
                        }
                        if (zoomScale < 0.0f) {
                            zoomScale = 0.0f;
                        }
                    }
                    break;
            }
            // Only single-pointer events reach the detector, so pinches never start taps or PTZ
            // scrolls.
            if (gestureDetector != null && ev.getPointerCount() <= 1) {
                return gestureDetector.onTouchEvent(ev);
            }
            return false;
        }
        // In VR mode vrRenderer must exist.
        TouchDispatcher touchHandler = vrRenderer.getRenderer().getGestureHandler();
        if (touchHandler == null) {
            return false;
        }
        // The tap listener is set again on every event and makes a single tap click renderView.
        touchHandler.setSingleTapListener(new TouchDispatcher.SingleTapListener() {
            @Override
            public void onSingleTap(MotionEvent event) {
                if (renderView != null) {
                    renderView.performClick();
                }
            }
        });
        return touchHandler.handleTouchEvent(ev, 0);
    }

    /**
     * Midpoint of pointers 0 and 1 on one axis: x values 100 and 300 give 200.
     */
    private float getPinchCenter(MotionEvent event, boolean isX) {
        float center;
        if (isX) {
            center = event.getX(1) + event.getX(0);
        } else {
            center = event.getY(1) + event.getY(0);
        }
        return center / 2;
    }

    @Override
    public void runPtzFlagChange() {
        // Sets both renderers' static frameSkipState to 1 and resets it to 2 after two seconds on
        // the io scheduler. A new call disposes a pending reset, so the two seconds count from the
        // latest call.
        if (ptzFlagDisposable != null && !ptzFlagDisposable.isDisposed()) {
            ptzFlagDisposable.dispose();
        }
        GLRenderer.frameSkipState = 1;
        BottomGLRenderer.frameSkipState = 1;
        ptzFlagDisposable = Schedulers.io().scheduleDirect(MediaRenderViewImpl::resetPtzFlags, 2, TimeUnit.SECONDS);
    }

    /**
     * Loop that asks the surfaces to redraw while drawFlag is set. It holds its owner weakly and
     * ends when the owner has been collected or renderFlag is cleared.
     */
    public static class RenderThread extends Thread {
        /*解码类型*/
        public VideoEncTypeEnum videoEncType;
        /**
         * Both flags are volatile, so changes made on other threads are seen by the loop without
         * locking.
         */
        public volatile boolean renderFlag = true;
        public volatile boolean drawFlag = false;
        public WeakReference<MediaRenderViewImpl> viewRef;
        public FrameCallback frameSource;

        public RenderThread(MediaRenderViewImpl renderView, FrameCallback streamHandler) {
            this.viewRef = new WeakReference<>(renderView);
            this.frameSource = streamHandler;
        }

        /**
         * Static setters return the value they store.
         */
        public static boolean setDrawFlag(RenderThread thread, boolean drawFlag) {
            thread.drawFlag = drawFlag;
            return drawFlag;
        }

        public static boolean setRenderFlag(RenderThread thread, boolean renderFlag) {
            thread.renderFlag = renderFlag;
            return renderFlag;
        }

        /**
         * Drops the owner reference; a loop still running then skips drawing because viewRef is
         * null.
         */
        public void release() {
            viewRef.clear();
            viewRef = null;
        }

        public void setVideoEncType(VideoEncTypeEnum videoEncType) {
            this.videoEncType = videoEncType;
        }

        @Override
        public void run() {

            new StringBuilder("renderFlag = ").append(renderFlag).append("  isDrawFrame = ").append(this.drawFlag).append(" threadName = ").append(Thread.currentThread().getName());
            while (renderFlag) {
                if (drawFlag) {
                    try {
                        if (viewRef != null) {
                            MediaRenderViewImpl view = viewRef.get();
                            // Owner collected: the thread ends.
                            if (view == null) return;
                            // JPEG redraws every 50 ms; GL surfaces every 25 ms, each followed by
                            // a frame request to the frame-sync callback.
                            if (videoEncType == VideoEncTypeEnum.JPEG) {
                                view.imagePlayView.requestRender();
                                Thread.sleep(50);
                            } else {
                                view.glSurfaceView.requestRender();
                                if (view.secondGlSurfaceView != null) {
                                    view.secondGlSurfaceView.requestRender();
                                }
                                Thread.sleep(25);

                                frameSource.onFrameRequested();
                            }
                        }
                    } catch (Exception e) {
                        // Exceptions, including an interrupt during sleep, are printed and the
                        // loop checks renderFlag again.
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    @Override
    public void setReadFrameVideo(boolean visible) {
        // Needs glRenderer; VR and JPEG displays are not covered.
        glRenderer.setRenderEnabled(visible);
    }

    private void startTouchDebounce() {
        // The pending reset is cancelled first, so only the latest schedule clears the flag after
        // 500 ms on the main thread.
        cancelWorkerTask();
        touchDebounce = true;
        workerDisposable = AndroidSchedulers.mainThread().createWorker().schedule(() -> clearTouchDebounce(), 500, TimeUnit.MILLISECONDS);
    }

    public final void clearTouchDebounce() {
        touchDebounce = false;
    }

    /*设置surface回调*/
    @Override
    public void setSurfaceCallback(SurfaceHolder.Callback callback) {
        // Stored and relayed by the surface callback built in initRenderView.
        surfaceCallback = callback;
    }

    @Override
    public void switchShot(int selectedIndex) {
        // Passes the selected index to the main renderer's zoom animation.
        if (glRenderer != null) {
            glRenderer.scheduleZoomAnimation(selectedIndex);
        }
    }

    //暂不支持
    @Override
    public void seekStream(String time) {

    }

    @Override
    public boolean seekLocalFileStream(int position) {
        // Seeks on the current handle; meant for the file opened by startLocalFileStream.
        return HMViewerSdk.getInstance().getStreamInstance().seekLocalFileStream(streamId, position);
    }

    @Override
    public void changeTimeOSDSize(float scale) {
        if (imagePlayView != null) {
            imagePlayView.changeTimeOSDSize(scale);
        }
    }

    @Override
    public void stopDecoderCatch() {
        glRenderer.flushDecoder();
    }

    @Override
    public void startLocalFileStream(TimeStampChangedCallback timeStampCallback) {
        ZJLog.i(logTag, "startLocalFileStream filePath: " + localFilePath);
        streamMode = STREAM_MODE_LOCAL;//播放本地文件
        if (glRenderer != null) {
            glRenderer.setRenderMode(STREAM_MODE_LOCAL);
        }
        this.streamId = HMViewerSdk.getInstance().getStreamInstance().openLocalRecordStream(localFilePath);
        // Camera 0 is used for the native description lookup.
        resolveVideoEncType(this.streamId, 0);
        BaseTask baseTask = new BaseTask(this.streamId, BaseTask.TASK_TYPE_STREAM, streamStateCallback);
        NativeInternal.getInstance().addCallback(streamId, baseTask);
        if (videoEncType == VideoEncTypeEnum.JPEG) {
            imagePlayView.setTimeStampChangedCallback(timeStampCallback);
        } else if (vrMode == VRMode.None) {
            glRenderer.setTimeStampChangedCallback(timeStampCallback);
            glRenderer.setPlaybackTimestamp(streamId, false);
            if (secondaryRenderer != null && isLegacyCamId()) {
                secondaryRenderer.setChannelAndLowLatency(this.streamId, false);
            }
        } else {
            vrRenderer.setTimeStampChangedCallback(timeStampCallback);
            vrRenderer.setStreamId(streamId);
        }
        AudioDevice.getInstance().addStreamId(streamId);
    }

    /*获取当前streamID*/
    @Override
    public int getCurrentStreamId() {
        // Returns 0 after stopStream and -1 when the last open failed.
        return streamId;
    }

    @Override
    public void initStream(String filePath, int cameraId, FirstVideoFrameShowCallback firstVideoFrameShowCallback, PlayCallback playCallback) {
        deviceId = "";
        ptzManager = HMViewerSdk.getInstance().newPTZInstance();
        deviceConfigManager = HMViewerSdk.getInstance().newDeviceConfigInstance();
        localFilePath = filePath;
        this.firstFrameCallback = firstVideoFrameShowCallback;
        this.playCallback = playCallback;
        this.cameraId = cameraId;
        this.hardwareDecodeFlag = false;
        LocalFileParam file = getLocalFileParam(filePath);
        ZJLog.i(logTag, "initLocalFileStream filePath = " + filePath + ", localFileParam = " + file.toString());
        VideoEncTypeEnum encType = file.getEncType();
        initRenderView(encType);
    }

    @Override
    public GLSurfaceView getGlSurfaceView() {
        return glSurfaceView;
    }

    @Override
    public void userHardDecoder(boolean use) {
        // Read when setupStream applies descriptions, so it affects streams configured after the
        // call.
        this.hardDecoderEnabled = use;
    }

    @Override
    public void setAudioEncType(AudioEncTypeEnum audioEncTypeEnum) {
        ZJLog.i(logTag, "forceRevAudioEncType revAudioEncType = " + audioEncTypeEnum);
        AudioDevice.getInstance().forceSetPushAudioParam(audioEncTypeEnum);
    }

    @Override
    public VideoEncTypeEnum getMediaVideoEncType() {
        return videoEncType;
    }

    /**
     * 按设备支持的音频编码选择解码类型
     */
    public int getAudioDecodeType(int audioDecodeType) {
        // Picks one codec from a bitmask in the order G711A, G711U, PCM16, AAC, and falls back to
        // PCM16 when none matches. A mask with both the G711U and AAC bits yields G711U.
        AudioEncTypeEnum pcm16 = AudioEncTypeEnum.PCM16;
        int decodeType = pcm16.intValue();
        AudioEncTypeEnum g711a = AudioEncTypeEnum.G711A;
        if ((g711a.intValue() & audioDecodeType) == g711a.intValue()) {
            decodeType = g711a.intValue();
        } else {
            AudioEncTypeEnum g711u = AudioEncTypeEnum.G711U;
            if ((g711u.intValue() & audioDecodeType) == g711u.intValue()) {
                decodeType = g711u.intValue();
            } else if ((pcm16.intValue() & audioDecodeType) == pcm16.intValue()) {
                decodeType = pcm16.intValue();
            } else {
                AudioEncTypeEnum aac = AudioEncTypeEnum.AAC;
                if ((aac.intValue() & audioDecodeType) == aac.intValue()) {
                    decodeType = aac.intValue();
                }
            }
        }
        new StringBuilder("audioDecodeType = ").append(audioDecodeType).append("  decodeType = ").append(decodeType);
        return decodeType;
    }

    /**
     * 设置缩放比例
     */
    @Override
    public void setZoomScale(double speed, boolean isMounted) {
        // Ignored without a main renderer.
        if (glRenderer != null) {
            glRenderer.applyZoomScale(speed, isMounted);
        }
    }

    /**
     * 是否允许使用手势放大缩小
     */
    @Override
    public void enableGestureZoom(boolean enable) {
        // Gates pinch zoom, optical zoom and beginMove on finger up.
        this.gestureZoomEnabled = enable;
    }

    @Override
    public void setFailureLisener(IFailureLisener listener) {
        // May stay null; every report checks it first.
        failureListener = listener;
    }

    @Override
    public void setGestureDetector(GestureDetector gestureDetector) {
        // Replaces the detector that handleTouch feeds with single-pointer events.
        this.gestureDetector = gestureDetector;
    }

    @Override
    public void setGestureUseBottomGLRenderer(boolean useSecondaryRenderer) {
        // Routes pan, zoom, touch position and zoom action to the second renderer when the touch
        // targets it.
        this.useSecondaryRenderer = useSecondaryRenderer;
    }

    public void setMediaStreamStateListener(IMediaStreamStateListener streamStateListener) {
        // Replaces any earlier listener; null stops the reports.
        this.mediaStreamStateListener = streamStateListener;
    }

    @Override
    public void startTalk() {
        // Resumes recording audio for talk and reports its state to streamStateCallback.
        ZJLog.i(logTag, "startTalk");
        AudioDevice.getInstance().resumeAudioRecord(streamStateCallback);
    }

    @Override
    public void stopTalk() {
        // Pauses audio recording.
        ZJLog.i(logTag, "stopTalk");
        AudioDevice.getInstance().pauseAudioRecord();
    }

    @Override
    public void startMute() {
        // Mutes by pausing audio playback.
        ZJLog.i(logTag, "startMute");
        AudioDevice.getInstance().pauseAudioPlay();
    }

    @Override
    public void stopMute() {
        // Resumes audio playback.
        ZJLog.i(logTag, "stopMute");
        AudioDevice.getInstance().resumeAudioPlay();
    }

    @Override
    public void onRecordResult(int result, String path) {
        if (recordListener == null) {
            return;
        }
        recordListener.onRecordResult(result, path);
    }

    @Override
    public void startLocalRecord(String savePath, IRecordMP4Listener listener) {
        recordListener = listener;
        ZJLog.i(logTag, "startRecord streamId:" + streamId + ",filePath:" + savePath);
        HMViewerSdk.getInstance().getStreamInstance().startRecordLiveStreamWithHandle(streamId, savePath);
    }

    @Override
    public void stopLocalRecord() {
        // Stops recording on the current handle.
        ZJLog.i(logTag, "stopRecord streamId:" + streamId);
        HMViewerSdk.getInstance().getStreamInstance().stopRecordLiveStreamWithHandle(streamId);
    }

    @Override
    public void setDoubleScreenSurfaceView(GLSurfaceView surfaceView) {
        // RenderThread redraws this surface together with the main one.
        this.secondGlSurfaceView = surfaceView;
    }

    @Override
    public void setSecondScreenGLRenderer(GLSurfaceView.Renderer renderer) {
        // The renderer has to be a BottomGLRenderer, or the cast throws ClassCastException.
        this.secondaryRenderer = (BottomGLRenderer) renderer;
    }

    /**
     * Needed, together with 3D positioning being off and no cruise, for ACTION_UP to stop PTZ.
     */
    @Override
    public void setSupportGestureDetector(boolean supportGestureDetector) {
        this.supportGestureDetector = supportGestureDetector;
    }

    @Override
    public void setTimeStampChangedCallback(DoubleFlowTimeStampChangedCallback callback) {
        glRenderer.setTimeStampChangedCallback(new TimeStampChangedCallback() {
            @Override
            public void onTimeStampChanged(final long timestamp) {
                int streamHandle = glRenderer.getChannelId();
                if (secondaryRenderer != null) {
                    int streamHandle2 = secondaryRenderer.getStreamHandle();
                    if (streamHandle != streamHandle2 && callback != null) {
                        long timestamp2 = secondaryRenderer.getLastFrameTimestamp();
                        callback.onTimeStampChanged(streamHandle, timestamp, streamHandle2, timestamp2);
                    }
                } else {
                    if (callback != null) {
                        callback.onTimeStampChanged(streamHandle, timestamp, 0, 0L);
                    }
                }
            }
        });
    }

    @Override
    public void setBackgroundResource(int resId) {
        if (videoEncType == VideoEncTypeEnum.JPEG) {
            if (imagePlayView != null) {
                imagePlayView.setBackgroundResource(resId);
            }
        } else {
            if (glSurfaceView != null) {
                glSurfaceView.setBackgroundResource(resId);
            }
        }
    }

    @Override
    public void setLayoutParams(ViewGroup.LayoutParams layoutParams) {
        if (videoEncType == VideoEncTypeEnum.JPEG) {
            if (imagePlayView != null) {
                ViewGroup.LayoutParams layoutParams1 = imagePlayView.getLayoutParams();
                layoutParams1.width = layoutParams.width;
                layoutParams1.height = layoutParams.height;
                imagePlayView.setLayoutParams(layoutParams1);
            }
        } else {
            if (glSurfaceView != null) {
                ViewGroup.LayoutParams layoutParams1 = glSurfaceView.getLayoutParams();
                layoutParams1.width = layoutParams.width;
                layoutParams1.height = layoutParams.height;
                glSurfaceView.setLayoutParams(layoutParams1);
            }
        }
        renderView.requestLayout();
    }

    @Override
    public void setVisibility(int visibility) {
        // Applied to whichever view the encoding selects.
        if (videoEncType == VideoEncTypeEnum.JPEG) {
            if (imagePlayView != null) {
                imagePlayView.setVisibility(visibility);
            }
        } else {
            if (glSurfaceView != null) {
                glSurfaceView.setVisibility(visibility);
            }
        }
    }

    @Override
    public void setVisibleState() {
        // Syncs the time zone again when an image view exists.
        if (imagePlayView != null) {
            syncTimeZone();
        }
    }

    @Override
    public void setTimeStampChangedCallback(TimeStampChangedCallback callback) {
        // Needs glRenderer and replaces any callback the start methods installed, including the
        // time-limit wrapper.
        glRenderer.setTimeStampChangedCallback(callback);
    }

    @Override
    public void setSmoothMode(boolean smooth) {
        // Ignored in VR mode and for JPEG.
        if (vrMode != VRMode.None) {
            return;
        }
        if (videoEncType != VideoEncTypeEnum.JPEG) {
            glRenderer.setSmoothMode(smooth);
        }
    }

    @Override
    public void setVideoRenderType(HMMediaRenderView.VideoRenderType type) {
        // Ignored in VR mode. Any value other than the three listed maps to FIT_CENTER, and with
        // cameraId 65535 the second renderer gets the same type.
        if (vrMode != VRMode.None) {
            return;
        }
        if (videoEncType == VideoEncTypeEnum.JPEG) {
            if (imagePlayView == null) {
                return;
            }
            imagePlayView.setRenderType(type);
        } else {
            GLRenderer.VideoRenderType renderType;
            if (type == HMMediaRenderView.VideoRenderType.FIT_XY) {
                renderType = GLRenderer.VideoRenderType.FIT_XY;
            } else if (type == HMMediaRenderView.VideoRenderType.FIT_XY_WITH_RATIO) {
                renderType = GLRenderer.VideoRenderType.FIT_XY_WITH_RATIO;
            } else if (type == HMMediaRenderView.VideoRenderType.CENTER_CROP) {
                renderType = GLRenderer.VideoRenderType.CENTER_CROP;
            } else {
                renderType = GLRenderer.VideoRenderType.FIT_CENTER;
            }
            if (glRenderer != null) {
                glRenderer.setVideoRenderType(renderType);
            }
            if (isLegacyCamId() && secondaryRenderer != null) {
                secondaryRenderer.setVideoRenderType(renderType);
            }
        }
    }

    @Override
    public void simulatorVirtualJoysticControl(VRVirtualJoysticDirection direction) {
        // Only VR renderers take joystick input.
        if (vrMode == VRMode.None) {
            return;
        }
        vrRenderer.simulateJoystick(direction);
    }

    public GLRenderer getRenderer() {
        // Gives callers the main renderer, which is null before surface setup and in VR or JPEG
        // mode.
        return glRenderer;
    }

    public int getStatusBarHeight() {
        int statusBarHeight = 0;
        // Looks up the platform dimension named status_bar_height; the result is 0 when the
        // resource is missing.
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            statusBarHeight = context.getResources().getDimensionPixelSize(resourceId);
        }
        return statusBarHeight;
    }

    @Override
    public void setPositionXY(float xPos, float yPos) {
        if (renderView != null) {
            boolean judgeTouchPoint =
                    (orientation == 1 && touchDownY > (renderView.getHeight() / 2.0f)) ||
                            (orientation != 1 && renderView.getCurrMainCamId() == getCameraId(false));

            if (secondaryRenderer != null && useSecondaryRenderer && judgeTouchPoint) {
                secondaryRenderer.setTouchPosition(xPos, yPos);
            }
        }
    }

    @Override
    public void setZoomActionType(int actionType) {
        // Same routing rule as setPositionXY.
        if (renderView != null) {
            int height = renderView.getHeight();
            int currMainCamId = renderView.getCurrMainCamId();
            boolean judgeTouchPoint =
                    (orientation == 1 && touchDownY > (height / 2.0f)) ||
                            (orientation != 1 && currMainCamId == getCameraId(false));

            if (secondaryRenderer != null && useSecondaryRenderer && judgeTouchPoint) {
                secondaryRenderer.setZoomActionType(actionType);
            }
        }
    }

    @Override
    public void setElectronicZoomEnabled(boolean enable, double value) {
        // Sends 1 to the SDK when disabling and 0 when enabling, together with the value, and
        // updates the renderer's frame skipping. Needs an open stream.
        if (streamId > 0) {
            HMViewerSdk.getInstance().getStreamInstance().setStreamPlayScale(streamId, !enable ? 1 : 0, value);
            if (glRenderer != null) {
                glRenderer.updateFrameSkip(value);
            }
        }
    }

    /**
     * 切换画面方向
     */
    @Override
    public void orientationChanged(int equipment, boolean useBottomGLRenderer) {
        // Like the one-argument version, but with useBottomGLRenderer set even a JPEG stream
        // updates the GL renderers.
        if (vrMode != VRMode.None) {
            //目前VR模式下，没有横竖屏切换的功能。
            return;
        }
        this.orientation = equipment;
        if (videoEncType == VideoEncTypeEnum.JPEG && !useBottomGLRenderer) {
            if (imagePlayView != null) {
                imagePlayView.orientationChanged(equipment);
            }
        } else {
            if (glRenderer != null) {
                glRenderer.setOrientation(equipment);
            }
            if (secondaryRenderer != null) {
                secondaryRenderer.setOrientation(equipment);
            }
        }
    }

    @Override
    public void switchVRMode(VRMode vrMode) {
        // Ignored outside VR mode, so it cannot enter or leave VR. The new mode is applied to the
        // renderer through the render queue.
        if (this.vrMode == VRMode.None) {
            return;
        }
        this.vrMode = vrMode;
        if (renderQueue != null) {
            renderQueue.post(new Runnable() {
                @Override
                public void run() {
                    vrRenderer.setVRMode(vrMode);
                }
            });
        }
    }

    @Override
    public void stopStream() {
        // Dropping pending messages also cancels a live retry that has not run yet.
        if (mainHandler != null) {
            mainHandler.removeCallbacksAndMessages(null);
        }
        // Apart from dropping a pending live retry, does nothing while no stream is open
        // (streamId 0 or the -1 failure value), so every start method can call it first.
        if (streamId > 0) {
            // Closes the current handle and resets decoding: drawing stops, native callbacks and
            // the P2P listener are removed, audio is released, the renderers are reset, the handle
            // is closed, streamId goes to 0 and the device heart restarts.
            if (renderThread != null) {
                RenderThread.setDrawFlag(this.renderThread, false);
            }
            ZJLog.i(logTag, "RenderView stopStream enter streamId: " + streamId);
            //移除回调接口
            NativeInternal.getInstance().removeCallback(streamId);
            //移除P2P回调接口
            NativeInternal.getInstance().removeDeviceP2PStatusListener(p2pStatusListener);
            AudioDevice.getInstance().removeStreamId(streamId);
            AudioDevice.getInstance().releaseAudio();

            if (isLegacyCamId()) {
                // With cameraId 65535 the neighbouring handle streamId + 1 is closed as well.
                HMViewerSdk.getInstance().getStreamInstance().closeStreamWithHandle(streamId + 1);
            }
            if (imagePlayView != null && videoEncType == VideoEncTypeEnum.JPEG) {
                imagePlayView.stop();
            } else {
                if (vrMode == VRMode.None) {
                    if (glRenderer != null) {
                        // The main renderer's decoding is reset asynchronously; the second
                        // renderer's decoder is reset directly.
                        glRenderer.resetDecodingAsync();
                    }
                    if (secondaryRenderer != null) {
                        secondaryRenderer.resetDecoder();
                    }
                } else {
                    if (vrRenderer != null) {
                        vrRenderer.resetFlags();
                    }
                }
            }
            HMViewerSdk.getInstance().getStreamInstance().closeStreamWithHandle(streamId);
            // 0 lets the next start method open a new handle instead of reusing this one.
            streamId = 0;
            ZJLog.i(logTag, "RenderView stopStream return");
            // Hands the device back to LowPowerDeviceHeartManager once the stream is closed.
            LowPowerDeviceHeartManager.INSTANCE.startDeviceHeart(deviceId);

        }
    }

}
