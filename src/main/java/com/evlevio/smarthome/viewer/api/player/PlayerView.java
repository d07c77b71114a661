/*
 * Plays a camera device's video. It opens live, device-record, cloud or local-file streams through
 * the viewer SDK and renders them either through an ImagePlayView (JPEG) or a GLSurfaceView driven
 * by MultiScreenGLRenderer or, in VR modes, VideoRenderer. It also turns touch gestures into PTZ
 * commands, 3D positioning, electronic or lens zoom. initStream must run first: it sets deviceId
 * and the config manager and builds the render view. Native stream events reach streamCallback;
 * the first CREATE for a new stream id runs prepareDecoder, which hands the stream description to
 * the renderers and turns on RenderCtrlThread drawing. The field streamId is shared by all paths:
 * 0 means no open stream, open methods assign it, and stopStream closes it and resets it to 0.
 */
package com.evlevio.smarthome.viewer.api.player;

import android.content.Context;
import android.content.res.Resources;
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
import com.evlevio.smarthome.viewer.bean.config.AppSettingBean;
import com.evlevio.smarthome.viewer.bean.config.AudioParamBean;
import com.evlevio.smarthome.viewer.bean.config.CameraBean;
import com.evlevio.smarthome.viewer.bean.config.LocalFileParam;
import com.evlevio.smarthome.viewer.bean.config.StreamBean;
import com.evlevio.smarthome.viewer.bean.config.StreamDescBean;
import com.evlevio.smarthome.viewer.bean.config.VideoCircleBean;
import com.evlevio.smarthome.viewer.bean.config.VideoParamBean;
import com.evlevio.smarthome.viewer.business.impl.AudioDevice;
import com.evlevio.smarthome.viewer.business.impl.BottomGLRenderer;
import com.evlevio.smarthome.viewer.business.impl.ImagePlayView;
import com.evlevio.smarthome.viewer.business.impl.NativeInternal;
import com.evlevio.smarthome.viewer.callback.Callback;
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
import com.hm.pass.nativeimpl.NativeMediaPlayer;

import app.zaldazo.VideoRenderer;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import framesync.FrameCallback;

/**
 * Besides the player interface, it receives MP4 recording results: the constructor registers it
 * with NativeInternal, onRecordResult forwards each result to recordListener, and releaseResources
 * unregisters it.
 */
public final class PlayerView implements IPlayerView, IRecordMP4Listener {

    /**
     * Frame sink given to the renderers and RenderCtrlThread; prepareDecoder calls
     * onStreamDescReady on it, and the render thread calls onFrameRequested after each GL render
     * request.
     */
    public FrameCallback mediaCallback;

    /**
     * Static, so it is shared by every PlayerView; streamCallback compares each incoming non-audio
     * stream id with it so that setPlayState runs only for the first event of a new stream id, and
     * teardown restarts only apply to the stream recorded here.
     */
    public static int globalStreamId = 0;

    public static final int STATE_IDLE = 0;
    public static final int STATE_ACTIVE = 1;
    public static final int STATE_BUSY = 2;

    /**
     * Cleared by releaseResources; initRenderView recovers it from playerView when null and builds
     * nothing if neither is available. getStatusBarHeight and the cruise checks read it directly.
     */
    public Context context;
    public final String tagName = "MediaRenderViewImpl";

    /**
     * Receives FunctionFailureEnum alerts when a gesture conflicts with cruise mode or with 3D
     * positioning.
     */
    public IFailureLisener failureListener;
    /**
     * Built in the constructor over gestureListener and replaceable through setGestureDetector;
     * handleTouch feeds it only events with at most one pointer.
     */
    public GestureDetector gestureDetector;
    public GLSurfaceView glSurfaceView;
    public SurfaceHolder.Callback surfaceCallback;
    /**
     * Extra surface that RenderCtrlThread asks to redraw on every GL tick alongside glSurfaceView.
     */
    public GLSurfaceView doubleScreenSurface;
    public ImagePlayView imagePlayView;
    public RenderCtrlThread renderCtrlThread;
    /**
     * Handle of the open stream; openRealTimeStream reopens only while it is 0 or below, and a
     * value of -1 after an open call means the open failed.
     */
    public int streamId = 0;
    public String deviceId;
    public IHMDeviceConfigManager deviceConfigManager;
    public boolean p2pReady;
    public IMediaStreamStateListener streamStateListener;
    public IRecordMP4Listener recordListener;
    /**
     * Kind of the current stream as set by the start methods: 0 live, 1 device record, 2 cloud, 3
     * local file. switchStream and startLocalRecord require 0, pause and resume reject 0, and only
     * 0 and 1 are reopened by the teardown and P2P handlers.
     */
    public int streamType = 0;
    /**
     * Remembered so the teardown and P2P handlers can reopen the live stream with the same index.
     */
    public int streamIndex;
    /**
     * Passed to every open call; isAllCameras tests it to decide whether a second camera handle
     * and renderer are involved.
     */
    public int camIdTag;
    /**
     * Snapshot of the device status taken when a live or record stream starts; the P2P listener
     * reopens the stream only when this snapshot was OFFLINE.
     */
    public int deviceStatus;
    /**
     * Start time of the last record stream, reused when the P2P listener reopens it.
     */
    public String recordStartTime;
    public HMMediaRenderView.PlayCallback playCallback;
    public HMMediaRenderView.TimeStampChangedCallback timeStampCallback;
    public HMMediaRenderView.TalkVolumeCallback talkVolumeCallback;
    public HMMediaRenderView.FirstVideoFrameShowCallback firstFrameCallback;
    public HMMediaRenderView.StreamChannelCreatedCallback streamChannelCallback;
    public CameraBean cameraBean;
    public Handler handler;
    public HMPlayerView playerView;
    /**
     * When true, single taps send 3D positioning commands and finger release no longer calls
     * beginMove on the renderer.
     */
    public boolean threeDPositionEnabled;
    /**
     * Stream type argument passed to openLiveStream.
     */
    public int liveStreamType = 1;
    /**
     * Latch so one scroll gesture issues a single startCtrlPtz; it is cleared when stopCtrlPtz
     * succeeds or after its retries run out.
     */
    public boolean scrolling = false;
    /**
     * Running offsets used by handleSingleFingerMove to size each pan step; both are reset to 0 on
     * ACTION_UP.
     */
    public float videoMoveX = 0;
    public float videoMoveY = 0;
    /**
     * Value 1 makes the bottom-renderer tests look at whether the touch started in the lower half
     * of the view; any other value compares the player's main camera id with the small-flow camera
     * id instead.
     */
    public int orientation = 1;
    public VRMode vrMode = VRMode.None;
    public MultiScreenGLRenderer glRenderer;
    public VideoRenderer vrRenderer;
    /**
     * Finger spacing at the previous pinch event; the next move divides by it to get a relative
     * zoom change, and it is set to 0 on a one-pointer ACTION_DOWN.
     */
    public float lastPointerDistance;
    public boolean gestureZoomEnabled = true;
    /**
     * Forwarded to setVideoParams of both GL renderers when the stream description arrives.
     */
    public boolean hardDecoderEnabled = true;
    public String localFilePath;

    // speech process
    public JNISoundTouch soundTouch;
    /**
     * Setting ids that initSoundTouch passes to soundTouch.setSetting with the values 40, 16 and 8
     * respectively.
     */
    public int soundSequenceSetting = 3;
    public int soundSeekWindowSetting = 4;
    public int soundOverlapSetting = 5;

    /**
     * Counts stopCtrlPtz retries after failures; it is reset only when a stop succeeds.
     */
    public int errorRetryCount = 0;
    /**
     * Pending two-second task from runPtzFlagChange; disposed when a new one is scheduled and in
     * releaseResources.
     */
    public Disposable ptzDisposable;
    public Disposable busyDisposable;
    /**
     * Set for one second after each pinch move by startTouchBusyTimer; while true, single-finger
     * moves do not pan the picture, so lifting one finger of a pinch does not jump into a pan.
     */
    public boolean busyFlag = false;
    /**
     * Pinch scale for the current gesture from trackPointerScale; reset to 1 on ACTION_DOWN.
     * Scroll PTZ and the PTZ stop on release only run while it is exactly 1, so any two-finger
     * move in the gesture suppresses them.
     */
    public float zoomScale = 1.0f;
    /**
     * Zoom sensitivity from the finger spacing at the second pointer's touch divided by a third of
     * the view height, clamped to 0..1; for a 200 px spacing in a 900 px view it is 200 / 300 =
     * 0.67.
     */
    public float pinchScale = 1.0f;
    public float pinchStartDistance;
    public float pinchDistance;

    /**
     * Midpoint of the two fingers when the second finger lands; moves measure the pan translation
     * from it.
     */
    public float pinchCenterX0;

    public float pinchCenterY0;

    /**
     * Current midpoint; its difference from the starting midpoint becomes translationX and
     * translationY and is sent to glRenderer.onPanScroll.
     */
    public float pinchCenterX;
    public float pinchCenterY;
    public float translationX;
    public float translationY;
    /**
     * Receives the lens zoom value reported by setZoomValue.
     */
    public IResultValueCallback<Float> deviceZoomCallback;

    /**
     * Stays UNKNOWN until resolved from the native stream description, the camera info or the
     * local file; it selects the JPEG or GL branch in nearly every method, and once known
     * ensureVideoEncType stops querying.
     */
    public VideoEncTypeEnum videoEncType = VideoEncTypeEnum.UNKNOWN;
    /**
     * Enables PTZ by scroll and single-finger panning; set through enableGesturePtz.
     */
    public boolean gestureEnabled = true;
    /**
     * Gates pinch zoom; set3DPositionSwitch(isOpen) sets it to !isOpen, so turning 3D positioning
     * on turns pinch zoom off.
     */
    public boolean gestureTempEnabled = true;
    /**
     * When true, lifting the finger sends stopCtrlPtz even if no scroll PTZ was started in this
     * gesture.
     */
    public boolean gestureDetectorEnabled;
    /**
     * Routes zoom, pan and zoom queries to secondScreenRenderer instead of glRenderer, mostly when
     * the touch is judged to be on the bottom picture.
     */
    public boolean gestureUseBottomRenderer;
    /**
     * Registration of streamCallback for the live stream; startStreamRendering cancels the
     * previous one and removes its id from AudioDevice before registering a new one.
     */
    public BaseTask baseTask;
    /**
     * Gesture callbacks fed by handleTouch; scroll turns into PTZ and a single tap into a click or
     * a 3D positioning request.
     */
    public GestureDetector.OnGestureListener gestureListener = new GestureDetector.OnGestureListener() {
        @Override
        public boolean onDown(MotionEvent e) {
            return true;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            // PTZ by scroll only happens while the picture is not pinch-zoomed. The direction
            // comes from the whole displacement since the first touch (e2 minus e1), not from the
            // incremental distances passed in; for dx = 80 and dy = -30 the horizontal axis
            // dominates and RIGHT is sent. The scrolling latch makes the command go out once per
            // gesture, and ACTION_UP stops it.
            if (zoomScale == 1) {
                boolean isCruise = DeviceAbilityTools.INSTANCE.isCruise(context, deviceId);
                if (!isCruise && !scrolling && gestureEnabled && e1 != null && e2 != null) {
                    scrolling = true;
                    distanceX = e2.getX() - e1.getX();
                    distanceY = e2.getY() - e1.getY();
                    IHMPTZManager hmptzManager = HMViewerSdk.getInstance().newPTZInstance();
                    if (Math.abs(distanceX) > Math.abs(distanceY)) {
                        if (distanceX > 0) {
                            hmptzManager.startCtrlPtz(deviceId, PTZCtrlTypeEnum.RIGHT, 360, 7, null);
                        } else {
                            hmptzManager.startCtrlPtz(deviceId, PTZCtrlTypeEnum.LEFT, 360, 7, null);
                        }
                    } else {
                        if (distanceY > 0) {
                            hmptzManager.startCtrlPtz(deviceId, PTZCtrlTypeEnum.DOWN, 360, 7, null);
                        } else {
                            hmptzManager.startCtrlPtz(deviceId, PTZCtrlTypeEnum.UP, 360, 7, null);
                        }
                    }
                    ptzStarted = true;
                    return true;
                }

                // Only reached while cruise is active or a PTZ start is already latched; in cruise
                // mode each scroll callback raises the IN_CRUISE alert.
                if (failureListener != null && gestureEnabled && isCruise) {
                    failureListener.failureAlert(FunctionFailureEnum.IN_CRUISE);
                }
            }
            return false;
        }

        @Override
        public void onLongPress(MotionEvent e) {

        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            return true;
        }

        @Override
        public void onShowPress(MotionEvent e) {

        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            // The tap is forwarded as a click on the container first, so click listeners still
            // fire when 3D positioning is on.
            if (playerView != null) {
                playerView.performClick();
            }
            if (!TextUtils.isEmpty(deviceId) && threeDPositionEnabled) {
                CameraBean cameraInfo = deviceConfigManager.getCameraInfo(deviceId);
                // Bit 0 of the camera's 3D positioning support value must be set.
                if (cameraInfo != null && (cameraInfo.getSupport3dpositon() & 0x1) == 1) {
                    if (playerView != null) {
                        float x = e.getX();
                        float y = e.getY();
                        // The tap is sent as a percentage of the view size, with the status bar
                        // height subtracted from the width; a tap at x = 540 in a 1080 px wide
                        // area gives 50. A zero size skips the command, avoiding a division by
                        // zero.
                        int vw = playerView.getWidth() - getStatusBarHeight();
                        int vh = playerView.getHeight();
                        if (vw != 0 && vh != 0) {
                            HMViewerSdk.getInstance().newPTZInstance().startPeer3DPosition(deviceId, 0, (int) (x / vw * 100), (int) (y / vh * 100), null);
                            // Starts the two-second frame-skip window on both renderers after each
                            // positioning command.
                            runPtzFlagChange();
                        }
                    }
                }

            }
            return false;
        }
    };
    /**
     * Native stream state callback, registered per stream through BaseTask.
     */
    public IMediaStreamStateCallback streamCallback = new IMediaStreamStateCallback() {

        @Override
        public void onError(int errorCode) {
            ZJLog.i(tagName, "onMediaStreamState onError errorCode = " + errorCode);
        }

        @Override
        public void onSuccess(int streamId, VODTypeEnum vodType, int errorCode) {
            // Refreshes videoEncType from the camera's stream list on every successful event.
            fetchVideoEncType();
            boolean isAudioStream = false;
            // Events for the talk stream that AudioDevice receives on are marked as audio, which
            // keeps them out of play-state handling and teardown restarts.
            if (streamId == AudioDevice.getInstance().getRevStreamId()) {
                isAudioStream = true;
            }
            // Only the first event of a new stream id reaches setPlayState; for example with
            // globalStreamId 5, a CREATE for stream 7 stores 7 and runs prepareDecoder, and later
            // events for 7 skip this block.
            if (PlayerView.globalStreamId != streamId && !isAudioStream) {
                PlayerView.globalStreamId = streamId;
                setPlayState(vodType);
            }
            //流被挤掉回调参数不一样 需要重新开流 收到语音streamId 不进行超流控制和流多媒体信息回调
            if (vodType == VODTypeEnum.TEARDOWN && PlayerView.this.streamType == 0 &&
                    PlayerView.globalStreamId == streamId && !isAudioStream) {
                // Applies only to a live stream that is still the current one; an open handle is
                // closed first, then the stream is reopened with the saved index and talk
                // callback, with the one-second retry enabled.
                ZJLog.i(tagName, "teradown wait startRealTimeStream");
                if (PlayerView.this.streamId > 0) {
                    stopStream();
                }
                startRealTimeStream(streamIndex, talkVolumeCallback);
            }

            // The listener always receives this view's streamId, not the id carried by the event.
            if (streamStateListener != null) {
                streamStateListener.onMediaStreamState(PlayerView.this.streamId, vodType);
            }
            // All three branches make the same call, so playCallback receives every event, always
            // with this view's streamId.
            if (PlayerView.this.playCallback != null && isAudioStream && (ErrorEnum.ERR_SPEAK_LIMIT.intValue()
                    == errorCode || ErrorEnum.ERR_FULL.intValue() == errorCode)) {
                PlayerView.this.playCallback.onPlayState(PlayerView.this.streamId, vodType, errorCode);
            } else if (PlayerView.this.playCallback != null && VODTypeEnum.CREATE == vodType && ErrorEnum.SUCCESS.intValue() == errorCode) {
                PlayerView.this.playCallback.onPlayState(PlayerView.this.streamId, vodType, errorCode);
            } else if (PlayerView.this.playCallback != null) {
                PlayerView.this.playCallback.onPlayState(PlayerView.this.streamId, vodType, errorCode);
            }

        }

        @Override
        public void onError(int streamId, VODTypeEnum vodType, int errorCode) {
            // Speak-limit and full errors on the talk stream go to playCallback; every error is
            // then reported to the listener as CLOSE.
            ZJLog.i(tagName, "onMediaStreamState errorCode:" + errorCode);
            int audioStreamID = AudioDevice.getInstance().getRevStreamId();
            if (playCallback != null && streamId == audioStreamID &&
                    (ErrorEnum.ERR_SPEAK_LIMIT.intValue()
                            == errorCode || ErrorEnum.ERR_FULL.intValue() == errorCode)) {
                playCallback.onPlayState(PlayerView.this.streamId, vodType, errorCode);
            }
            if (streamStateListener != null) {
                streamStateListener.onMediaStreamState(PlayerView.this.streamId, VODTypeEnum.CLOSE);
            }
        }
    };
    /**
     * Registered when a live or record stream starts, removed in stopStream and releaseResources.
     * Only events for this view's device count; when the device comes back while the start
     * snapshot said OFFLINE, the open handle is closed and the same kind of stream is reopened,
     * which also takes a fresh status snapshot. Cloud and local-file streams are not reopened.
     */
    public IDeviceP2PStatusListener p2pStatusListener = new IDeviceP2PStatusListener() {
        @Override
        public void onP2PStatus(String deviceId, boolean p2pReady, int battery) {
            if (!TextUtils.isEmpty(deviceId) && deviceId.equals(PlayerView.this.deviceId)) {
                if (PlayerView.this.deviceStatus == DeviceStatusEnum.OFFLINE.intValue() && p2pReady) {
                    if (PlayerView.this.streamId > 0) {
                        stopStream();
                    }
                    if (PlayerView.this.streamType == 0) {
                        startRealTimeStream(streamIndex, talkVolumeCallback);
                    } else if (PlayerView.this.streamType == 1) {
                        startRecordStream(recordStartTime, timeStampCallback);
                    }
                }
                PlayerView.this.p2pReady = true;
            }
        }
    };
    /**
     * Set when scroll started a PTZ move, so the next ACTION_UP sends stopCtrlPtz even when the
     * detector flag is off or 3D positioning is on.
     */
    public boolean ptzStarted = false;
    /**
     * prepareDecoder takes this renderer's streamId when the view's own streamId is still 0.
     */
    public MultiScreenGLRenderer pendingRenderer;
    public float pendingScale;
    /**
     * Set through setSecondScreenGLRenderer, which casts the given renderer to BottomGLRenderer,
     * so any other Renderer type there throws ClassCastException.
     */
    public BottomGLRenderer secondScreenRenderer;
    public int touchMode = 0;
    public final int MODE_IDLE = 0;
    public final int MODE_ACTIVE = 1;
    public final int MODE_BUSY = 2;
    public final int MODE_LAST = 3;
    /**
     * Position of the first finger, used for the 10 px pan dead zone and for the lower-half tests
     * that pick the bottom renderer.
     */
    public float touchDownX;
    public float touchDownY;

    /**
     * The recording listener registration made here is undone only in releaseResources.
     */
    public PlayerView(Context context, HMPlayerView playerView, FrameCallback frameDrawer) {
        this.context = context;
        this.playerView = playerView;
        gestureDetector = new GestureDetector(context, gestureListener);
        NativeInternal.getInstance().addRecordMP4Listener(this);
        this.mediaCallback = frameDrawer;
    }

    @Override
    public void activateVoice() {
        // Called for local-file streams when their description arrives; it only logs.
        ZJLog.i(tagName, "activateVoice");
    }

    /**
     * Runs one second after the last pinch move, through the timer from startTouchBusyTimer.
     */
    public final void resetTouchBusy() {
        busyFlag = false;
    }

    /**
     * JPEG streams are captured from the image view; other streams only when not in VR mode and
     * the GL renderer exists. Otherwise the result is null.
     */
    @Override
    public Bitmap captureVideoImage() {
        Bitmap bitmap = null;
        if (videoEncType == VideoEncTypeEnum.JPEG && imagePlayView != null) {
            bitmap = imagePlayView.captureVideoImage();
        } else if (vrMode == VRMode.None && glRenderer != null) {
            bitmap = glRenderer.captureBitmap();
        }

        return passThroughBitmap(bitmap);
    }

    public final Bitmap passThroughBitmap(Bitmap bitmap) {
        return bitmap;
    }

    /**
     * Returns up to two bitmaps: the main picture and, for devices with more than one camera, the
     * bottom renderer's picture. In VR mode with a non-JPEG stream the list is empty.
     */
    @Override
    public List<Bitmap> captureVideoImages() {
        List<Bitmap> bitmapList = new ArrayList<>();
        if (videoEncType == VideoEncTypeEnum.JPEG && this.imagePlayView != null) {
            {
                bitmapList.add(passThroughBitmap(this.imagePlayView.captureVideoImage()));
            }
        } else {
            int cameraCount = HMViewerSdk.getInstance().newDeviceConfigInstance().getCameraCount(deviceId);
            if (vrMode == VRMode.None) {
                if (this.glRenderer != null) {
                    bitmapList.add(passThroughBitmap(this.glRenderer.captureBitmap()));
                }
                if (this.secondScreenRenderer != null) {
                    if (cameraCount > 1) {
                        bitmapList.add(passThroughBitmap(this.secondScreenRenderer.captureBitmap()));
                    }
                }
            }
        }

        return bitmapList;
    }

    @Override
    public void changeTimeOSDSize(float newTimeOSDFontRatio) {
        if (this.imagePlayView != null) {
            this.imagePlayView.changeTimeOSDSize(newTimeOSDFontRatio);
        }
    }

    @Override
    public void clearDataAndCallback() {
        // Same teardown as destroy, except that a VR renderer is not released.
        releaseResources(false);
    }

    /**
     * Drawing is switched on before the stream opens. Live streams open for online, usable or
     * sleeping devices, or for any device id containing an underscore whatever its status. The P2P
     * listener is registered in every case, so a device that was OFFLINE here gets its stream
     * started by that listener later.
     */
    public final void startStreamWithStatus(int streamIndex, HMMediaRenderView.TalkVolumeCallback talkVolumeCallback, boolean isRetry) {
        if (renderCtrlThread != null) {
            renderCtrlThread.drawFlag = true;
        }

        this.streamIndex = streamIndex;
        this.talkVolumeCallback = talkVolumeCallback;
        IHMDeviceConfigManager hmDeviceConfigManager = HMViewerSdk.getInstance().newDeviceConfigInstance();
        this.deviceStatus = hmDeviceConfigManager.getCurrDeviceStatus(deviceId).intValue();
        ZJLog.i(tagName, "startRealTimeStream deviceId:" + deviceId + ",streamIndex:" + streamIndex + ",initStatus:" + deviceStatus + "  videoEncType = " + videoEncType);
        this.streamType = 0;
        NativeInternal.getInstance().addDeviceP2PStatusListener(this.p2pStatusListener);
        if (this.deviceStatus == DeviceStatusEnum.ONLINE.intValue() ||
                this.deviceStatus == DeviceStatusEnum.CANUSE.intValue() ||
                this.deviceStatus == DeviceStatusEnum.SLEEP.intValue()) {
            openRealTimeStream(streamIndex, talkVolumeCallback, isRetry);
            ZJLog.i(tagName, "startRealTimeStream FLAG3 setLiveStream streamIndex = " + streamIndex);

            startStreamRendering(streamIndex);
        } else if (!TextUtils.isEmpty(deviceId) && deviceId.contains("_")) {
            {
                openRealTimeStream(streamIndex, talkVolumeCallback, isRetry);
                ZJLog.i(tagName, "startRealTimeStream FLAG3 setLiveStream streamIndex = " + streamIndex);
                startStreamRendering(streamIndex);
            }
        }
    }

    /**
     * An existing handle above 0 is reused and not reopened. The render view is built once the
     * encoding type is known. If the open failed or the type is still unknown and isRetry is set,
     * a single retry runs one second later on the main looper; the retry passes isRetry false, so
     * it cannot schedule another. stopStream removes the pending retry. Example: the stream opens
     * as 7 with an unknown type; the retry keeps 7, only rebuilds the view, and
     * startStreamRendering is not repeated because the id did not change.
     */
    public final void openRealTimeStream(int streamIndex, HMMediaRenderView.TalkVolumeCallback talkVolumeCallback, boolean isRetry) {

        if (streamId <= 0) {
            IHMViewerStream hmViewerStream = HMViewerSdk.getInstance().getStreamInstance();
            streamId = hmViewerStream.openLiveStream(deviceId, liveStreamType, camIdTag, streamIndex);
        }

        if (streamId != -1 && ensureVideoEncType(streamId, deviceConfigManager.getCameraID(deviceId, true))) {
            ZJLog.i(tagName, "startRealTimeStream FLAG1 mStreamId = " + streamId + " videoEncType = " + videoEncType);
            initRenderView(videoEncType);
        } else {
            if (isRetry && (streamId == -1 || videoEncType == VideoEncTypeEnum.UNKNOWN)) {
                ZJLog.i(tagName, "startRealTimeStream FLAG2 mStreamId = " + streamId + " videoEncType = " + videoEncType);
                if (handler == null) {
                    handler = new Handler(Looper.getMainLooper());
                }
                handler.postDelayed(() -> {
                    int previousStreamId = streamId;
                    retryRealTimeStream(streamIndex, talkVolumeCallback);
                    if (streamId != -1 && streamId != previousStreamId) {
                        startStreamRendering(streamIndex);
                    }
                }, 1000L);
            }
        }
    }

    /**
     * Passes isRetry false, so a retry never schedules a further retry.
     */
    public final void retryRealTimeStream(int streamIndex, HMMediaRenderView.TalkVolumeCallback talkVolumeCallback) {
        ZJLog.i(tagName, "startRealTimeStream FLAG_RETRY mDeviceId = " + deviceId + " mStreamId = " + streamId + " streamIndex = " + streamIndex);
        openRealTimeStream(streamIndex, talkVolumeCallback, false);
    }

    /**
     * Only queries while the type is UNKNOWN: first the native stream description for the given
     * camera and stream, then the first stream in the camera info. The result says whether a type
     * is now known; for cloud and local streams camera 0 is used.
     */
    public final boolean ensureVideoEncType(int streamId, int forCamId) {
        if (videoEncType == VideoEncTypeEnum.UNKNOWN) {
            int cameraID = forCamId;
            StreamDescBean streamDescBean = new StreamDescBean();
            NativeMediaPlayer.INSTANCE.getStreamDesc(cameraID, streamId, streamDescBean);
            videoEncType = streamDescBean.getVideoParam().getEncodeType();
            if (videoEncType == VideoEncTypeEnum.UNKNOWN) {
                fetchVideoEncType();
            }

            ZJLog.d("mediaRenderViewImpl", "dddddmediaStreamId3333  getEncType2 streamId = " + streamId + "  videoEncType = " + videoEncType + " camId:" + forCamId);
        }
        return videoEncType != VideoEncTypeEnum.UNKNOWN;
    }

    // 65535 opens every camera of the device; the second camera is served on streamId + 1
    public final boolean isAllCameras() {
        return camIdTag == 65535;
    }

    /**
     * Runs when the stream reports CREATE. It pushes the encoding type to the SDK, loads the main
     * camera's stream description into the active renderer and into AudioDevice, and turns on
     * drawing. When every camera is opened, the small-flow camera's description on the same stream
     * id configures the bottom renderer. A missing description skips that step and leaves drawing
     * off.
     */
    public final void prepareDecoder() {
        if (streamId == 0 && pendingRenderer != null) {
            streamId = pendingRenderer.streamId;
        }

        IHMViewerStream hmViewerStream = HMViewerSdk.getInstance().getStreamInstance();
        hmViewerStream.setVideoEncType(videoEncType);
        int camId = getCameraId(true);
        StreamDescBean streamDescBean = hmViewerStream.getStreamDesc(streamId, camId);
        if (streamDescBean != null) {
            applyStreamDesc(streamDescBean);
            AudioParamBean audioParam = streamDescBean.getAudioParam();
            AudioDevice.getInstance().setAudioParam(audioParam);
            if (renderCtrlThread == null) {
                renderCtrlThread = new RenderCtrlThread(this, mediaCallback);
                renderCtrlThread.setVideoEncType(videoEncType);
            }
            mediaCallback.onStreamDescReady();
            renderCtrlThread.drawFlag = true;
            if (streamType == 3) {
                activateVoice();
            }
        }
        if (isAllCameras()) {
            int camId2 = getCameraId(false);
            streamDescBean = hmViewerStream.getStreamDesc(streamId, camId2);
            ZJLog.d(tagName, "dddddmediaStreamId2222  getStreamDesc mStreamId:" + streamId + "   camId:" + camId2);
            if (streamDescBean != null) {
                applySecondaryVideoParam(streamDescBean);
            }
        }
    }

    /**
     * The flag is passed straight to getCameraID; true gives the id used for the main picture and
     * zoom devices, false the id compared with the player's main camera for bottom-picture tests.
     */
    public final int getCameraId(boolean isLargeFlow) {
        IHMDeviceConfigManager hmDeviceConfigManager = HMViewerSdk.getInstance().newDeviceConfigInstance();
        int cameraID = hmDeviceConfigManager.getCameraID(deviceId, isLargeFlow);
        return cameraID;
    }

    /**
     * JPEG streams hand the whole description to the image view, which must already exist. Non-VR
     * GL streams get size, H.265 flag, frame rate, frame interval and the hardware-decoder choice.
     * In VR mode only the fisheye circle is touched: when its C2y is above 10000, all circle
     * values are replaced with fixed ones.
     */
    public final void applyStreamDesc(StreamDescBean streamDescBean) {
        VideoParamBean videoParam = streamDescBean.getVideoParam();
        if (videoParam == null) {
            ZJLog.e(tagName, "setStreamDesc videoParam null");
            return;
        }

        if (videoEncType == VideoEncTypeEnum.JPEG) {
            imagePlayView.setMediaDescribe(streamId, streamDescBean);
        } else if (vrMode == VRMode.None) {
            if (glRenderer != null) {
                glRenderer.setVideoParams(videoParam.getVideoWidth(), videoParam.getVideoHeight(),
                        videoParam.getEncodeType() == VideoEncTypeEnum.H265, videoParam.getFrameRate(),
                        videoParam.getFrameInterval(), hardDecoderEnabled);
            }
        } else {
            if (streamDescBean.getVideoCircle() != null && streamDescBean.getVideoCircle().getC2y() > 10000) {
                VideoCircleBean videoCircle = streamDescBean.getVideoCircle();
                videoCircle.setC1X(896);
                videoCircle.setC1y(528);
                videoCircle.setC2x(0);
                videoCircle.setC2y(0);
                videoCircle.setAngle(54.07918);
                videoCircle.setRadius(900);
            }
        }
    }

    /**
     * Same video parameters as the main renderer, sent to the bottom renderer; JPEG streams and VR
     * mode skip it.
     */
    public final void applySecondaryVideoParam(StreamDescBean streamDescBean) {
        VideoParamBean videoParam = streamDescBean.getVideoParam();
        if (videoParam == null) {
            ZJLog.e("setStreamDescSecond", "setStreamDesc videoParam null");
            return;
        }
        if (videoEncType != VideoEncTypeEnum.JPEG && vrMode == VRMode.None) {
            if (this.secondScreenRenderer != null) {
                ZJLog.e("setStreamDescSecond", "second setVideoParam");
                this.secondScreenRenderer.setVideoParams(videoParam.getVideoWidth(), videoParam.getVideoHeight(),
                        videoParam.getEncodeType() == VideoEncTypeEnum.H265, videoParam.getFrameRate(),
                        videoParam.getFrameInterval(), hardDecoderEnabled);
            }
        }
    }

    /**
     * Reads the encoding type of the first stream in the camera info, creating the config manager
     * if needed. A missing camera info, an empty list or a null first entry returns early and
     * leaves videoEncType unchanged.
     */
    public final void fetchVideoEncType() {

        if (deviceConfigManager == null) {
            deviceConfigManager = HMViewerSdk.getInstance().newDeviceConfigInstance();
        }

        CameraBean cameraInfo = deviceConfigManager.getCameraInfo(deviceId);
        if (cameraInfo == null) {
            ZJLog.e(tagName, "getVideoEncType cameraInfo is null");
            return;
        }
        List<StreamBean> streamList = cameraInfo.getStreamerList();

        if (streamList == null || streamList.size() == 0) {
            ZJLog.e(tagName, "getVideoEncType streamList is null");
            return;
        }

        StreamBean stream = streamList.get(0);
        if (stream == null) {
            ZJLog.e(tagName, "getVideoEncType stream is null");
            return;
        }

        VideoParamBean videoParam = stream.getVideoParam();
        videoEncType = videoParam.getEncodeType();
        ZJLog.e(tagName, "getVideoEncType videoEncType:" + videoEncType);
    }

    /**
     * A null or UNKNOWN argument falls back to the camera info. Each kind of view is built once
     * and reused by later calls; building it removes every other child of the container so only
     * this view remains. The render thread is also created and started only once, and always gets
     * the current encoding type.
     */
    public final void initRenderView(VideoEncTypeEnum videoEncType) {
        if (context == null) {
            if (playerView != null) {
                context = playerView.getContext();
            }
        }
        if (context == null) {
            return;
        }

        if (videoEncType != null && videoEncType != VideoEncTypeEnum.UNKNOWN) {
            this.videoEncType = videoEncType;
        } else {
            fetchVideoEncType();
        }

        ZJLog.d(tagName, " initRenderView   videoEncType = " + this.videoEncType + "  vrMode = " + vrMode + "   glSurfaceView = " + glSurfaceView);
        if (this.videoEncType == VideoEncTypeEnum.JPEG) {
            if (imagePlayView == null) {
                imagePlayView = new ImagePlayView(context);
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams
                        (FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
                imagePlayView.setLayoutParams(layoutParams);
                syncTimeZone();
                playerView.removeAllViews();
                imagePlayView.setTag("\u4e00");
                playerView.addView(imagePlayView);
                imagePlayView.setFirstVideoFrameShowCallback(firstFrameCallback);
                // Taps on the image view are forwarded as clicks on the container.
                imagePlayView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (playerView != null) {
                            playerView.performClick();
                        }
                    }
                });
            }

        } else {
            if (glSurfaceView == null) {
                glSurfaceView = new GLSurfaceView(context);
                glSurfaceView.getHolder().setSizeFromLayout();
                // The holder callback forwards to whatever surfaceCallback holds at event time, so
                // setSurfaceCallback can be called after the view is built.
                glSurfaceView.getHolder().addCallback(new SurfaceHolder.Callback() {
                    @Override
                    public void surfaceChanged(@NonNull SurfaceHolder holder, int format, int width, int height) {
                        if (surfaceCallback != null) {
                            surfaceCallback.surfaceChanged(holder, format, width, height);
                        }
                    }

                    @Override
                    public void surfaceCreated(@NonNull SurfaceHolder holder) {
                        if (surfaceCallback != null) {
                            surfaceCallback.surfaceCreated(holder);
                        }
                    }

                    @Override
                    public void surfaceDestroyed(@NonNull SurfaceHolder holder) {
                        if (surfaceCallback != null) {
                            surfaceCallback.surfaceDestroyed(holder);
                        }
                    }
                });
                glSurfaceView.setEGLContextClientVersion(2);//设置使用OPENGL ES2.0
                // Requests 8 bits per color and alpha, a 16-bit depth buffer and no stencil.
                glSurfaceView.setEGLConfigChooser(8, 8, 8, 8, 16, 0);
                if (vrMode == VRMode.None) {
                    int camId;
                    // Zoom devices render the large-flow camera id; others use camera 0.
                    if (deviceConfigManager.isZoomDevice(deviceId)) {
                        camId = getCameraId(true);
                    } else camId = 0;
                    ZJLog.d("initRenderView", "set camId deviceId:" + deviceId + "  camId:" + camId);
                    glRenderer = new MultiScreenGLRenderer(context, glSurfaceView, deviceId, camId, mediaCallback);
                    glSurfaceView.setRenderer(glRenderer);
                    glRenderer.setFirstVideoFrameShowCallback(firstFrameCallback);
                    glSurfaceView.setTag("\u4e00");
                } else {
                    vrRenderer = new VideoRenderer(context, glSurfaceView, deviceId, vrMode);
                    glSurfaceView.setRenderer(vrRenderer);
                }

                // Frames are drawn only on requestRender, which RenderCtrlThread issues on a
                // timer.
                glSurfaceView.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
                glSurfaceView.setZOrderOnTop(false);
                glSurfaceView.setZOrderMediaOverlay(false);
                playerView.removeAllViews();
                playerView.addView(glSurfaceView);
            }
        }
        Log.e(tagName, "initRenderView: renderCtrlThread = " + renderCtrlThread);
        if (renderCtrlThread == null) {
            renderCtrlThread = new RenderCtrlThread(this, mediaCallback);
            renderCtrlThread.start();
        }
        Log.e(tagName, "initRenderView: renderCtrlThread.setVideoEncType = " + this.videoEncType);
        renderCtrlThread.setVideoEncType(this.videoEncType);
    }

    public final boolean isTouchInLowerHalf() {
        // Compares the first touch position with half the container height; false when there is no
        // container.
        return playerView != null && touchDownY > playerView.getHeight() / 2f;
    }

    @Override
    public void enableAutoCruise(boolean isCruise) {
        if (vrMode == VRMode.None) {
            return;
        }
    }

    @Override
    public void enableGesturePtz(boolean enable) {
        this.gestureEnabled = enable;
    }

    @Override
    public void enableGestureZoom(boolean enable) {
        this.gestureZoomEnabled = enable;
    }

    /**
     * Reads the bottom renderer's zoom when gestures are routed there, otherwise the main
     * renderer's, and 1 when neither exists.
     */
    @Override
    public double getElectronicZoom() {
        if (gestureUseBottomRenderer && secondScreenRenderer != null) {
            return secondScreenRenderer.getZoomScale();
        }
        if (glRenderer != null) {
            return glRenderer.getZoomScale();
        }
        return 1;
    }

    public MultiScreenGLRenderer getGLRenderer() {
        return glRenderer;
    }

    @Override
    public GLSurfaceView getGlSurfaceView() {
        return glSurfaceView;
    }

    @Override
    public LocalFileParam getLocalFileParam(String filePath) {
        return HMViewerSdk.getInstance().getStreamInstance().getLocalFileParam(filePath);
    }

    @Override
    public VideoEncTypeEnum getMediaVideoEncType() {
        return videoEncType;
    }

    @Override
    public int getCurrentStreamId() {
        return streamId;
    }

    /**
     * Picks one codec from a bit mask in the order G711A, G711U, PCM16, AAC, requiring every bit
     * of the codec's value; a mask holding both G711A and AAC gives G711A, and a mask matching
     * none gives PCM16.
     */
    public int getDecodeType(int audioDecodeType) {
        int decodeType = AudioEncTypeEnum.PCM16.intValue();
        if ((AudioEncTypeEnum.G711A.intValue() & audioDecodeType) == AudioEncTypeEnum.G711A.intValue()) {
            decodeType = AudioEncTypeEnum.G711A.intValue();
        } else if ((AudioEncTypeEnum.G711U.intValue() & audioDecodeType) == AudioEncTypeEnum.G711U.intValue()) {
            decodeType = AudioEncTypeEnum.G711U.intValue();
        } else if ((AudioEncTypeEnum.PCM16.intValue() & audioDecodeType) == AudioEncTypeEnum.PCM16.intValue()) {
            decodeType = AudioEncTypeEnum.PCM16.intValue();
        } else if ((AudioEncTypeEnum.AAC.intValue() & audioDecodeType) == AudioEncTypeEnum.AAC.intValue()) {
            decodeType = AudioEncTypeEnum.AAC.intValue();
        }
        return decodeType;
    }

    /**
     * VR mode handles no touches. trackPointerScale runs before the switch so zoomScale already
     * reflects this event when scroll PTZ and the release logic read it.
     */
    @Override
    public boolean handleTouch(MotionEvent e) {
        if (vrMode != VRMode.None) {
            return false;
        }
        trackPointerScale(e);
        switch (e.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                touchMode = 0;
                touchDownX = e.getX();
                touchDownY = e.getY();
                if (e.getPointerCount() < 2) {
                    lastPointerDistance = 0;
                }
                break;
            // pinchScale keeps its previous value when the container or GL renderer is missing,
            // but it is clamped to 0..1 either way.
            case MotionEvent.ACTION_POINTER_DOWN:
                touchMode = 2;
                if (e.getPointerCount() > 1) {
                    lastPointerDistance = getPointerSpacing(e);
                    if (playerView != null && glRenderer != null) {
                        float containerHeight = playerView.getBottom() - playerView.getTop();
                        pinchScale = lastPointerDistance / (containerHeight / 3.f);

                    }
                    if (pinchScale > 1f)
                        pinchScale = 1f;
                    if (pinchScale < 0f) {
                        pinchScale = 0f;
                    }
                }
                break;
            // Releasing one finger of a pinch calls beginMove on the main renderer, and with 3D
            // positioning on and pinch zoom gated it raises THREE_D_NOT_SUPPORTED_ZOOM.
            case MotionEvent.ACTION_POINTER_UP:
                if (e.getPointerCount() > 1 && glRenderer != null && gestureZoomEnabled) {
                    glRenderer.beginMove();
                }

                if (threeDPositionEnabled && failureListener != null && glRenderer != null && gestureZoomEnabled && e.getPointerCount() > 1 && !gestureTempEnabled) {
                    failureListener.failureAlert(FunctionFailureEnum.THREE_D_NOT_SUPPORTED_ZOOM);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // Pinch moves are ignored in cruise. Each move restarts the one-second busy timer.
                // The zoom change is relative to the previous spacing and scaled by pinchScale:
                // spacing 200 to 220 with pinchScale 0.5 gives 20 / 200 * 0.5 = 0.05. The bottom
                // renderer takes it when gestures are routed there and the touch is on the bottom
                // picture; otherwise the main renderer does, unless this is a zoom device, where
                // lens zoom goes through setZoomValue.
                if (e.getPointerCount() > 1) {
                    boolean isCruise = DeviceAbilityTools.INSTANCE.isCruise(context, deviceId);
                    if (!isCruise) {
                        touchMode = MODE_ACTIVE;
                        if (gestureTempEnabled) {
                            startTouchBusyTimer();
                            if (gestureUseBottomRenderer || gestureZoomEnabled) {
                                PlayerView self = this;
                                float newDistance = getPointerSpacing(e);
                                float zoomChangeMagnitude = (newDistance - lastPointerDistance) / lastPointerDistance * pinchScale;
                                boolean viewIsInBottom;
                                if ((self.orientation == 1 && self.touchDownY > (self.playerView != null ? (self.playerView.getHeight() / 2f) : 0.f))) {
                                    viewIsInBottom = true;
                                } else if (self.orientation != 1 && (self.playerView != null ? self.playerView.getCurrMainCamId() : 0) == self.getCameraId(false)) {
                                    viewIsInBottom = true;
                                }else{
                                    viewIsInBottom = false;
                                }
                                if (gestureUseBottomRenderer && self.secondScreenRenderer != null && viewIsInBottom) {
                                    if (self.secondScreenRenderer != null) {
                                        self.secondScreenRenderer.zoomBy(zoomChangeMagnitude);
                                    }
                                } else if (self.glRenderer != null && gestureZoomEnabled && !deviceConfigManager.isZoomDevice(deviceId)) {
                                    self.glRenderer.zoomBy(zoomChangeMagnitude);
                                }
                                lastPointerDistance = newDistance;
                            }
                        }
                    }
                } else if (e.getPointerCount() == 1) {
                    if (!busyFlag) {
                        handleSingleFingerMove(e);
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                // With 3D positioning off, lifting the finger calls beginMove on the main
                // renderer.
                if (glRenderer != null && gestureZoomEnabled && !threeDPositionEnabled) {
                    glRenderer.beginMove();
                }
                boolean isCruise = DeviceAbilityTools.INSTANCE.isCruise(context, deviceId);
                // PTZ is stopped when detector PTZ is on outside cruise and 3D mode, or when
                // scroll started it, but only if the gesture was never pinch-zoomed. A failed stop
                // is retried by reusing the same callback while the counter is 3 or less, so one
                // stop can be sent 5 times; after that the scroll latch is cleared anyway.
                if ((!isCruise && gestureDetectorEnabled && !threeDPositionEnabled || ptzStarted) && zoomScale == 1) {
                    HMViewerSdk.getInstance().newPTZInstance().stopCtrlPtz(deviceId, new IResultCallback() {
                        @Override
                        public void onError(int i) {
                            if (errorRetryCount <= 3) {
                                errorRetryCount++;
                                HMViewerSdk.getInstance().newPTZInstance().stopCtrlPtz(deviceId, this);
                                return;
                            }

                            scrolling = false;
                        }

                        @Override
                        public void onSuccess() {
                            scrolling = false;
                            errorRetryCount = 0;
                        }
                    });
                    ptzStarted = false;
                } else {
                    // In cruise mode with 3D positioning and the detector on, lifting the finger
                    // raises THREE_D_NOT_SUPPORTED_ZOOM.
                    if (threeDPositionEnabled && failureListener != null && isCruise && gestureDetectorEnabled) {
                        failureListener.failureAlert(FunctionFailureEnum.THREE_D_NOT_SUPPORTED_ZOOM);
                    }
                }
                videoMoveX = 0;
                videoMoveY = 0;
                break;
        }

        // Multi-finger events skip the detector so a pinch cannot trigger scroll PTZ or a tap.
        if (gestureDetector != null && e.getPointerCount() <= 1) {
            //处理手势结果
            return gestureDetector.onTouchEvent(e);
        }
        return false;
    }


    /**
     * Tracks the pinch with exactly two pointers. zoomScale adds the growth since the second
     * finger landed on every move rather than since the last move: from 100 px, two moves at 150
     * px take it from 1 to 1.5 to 2.0. The midpoint shift since the start is passed to
     * glRenderer.onPanScroll.
     */
    public final void trackPointerScale(MotionEvent e) {
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                zoomScale = 1.0f;
                break;

            case MotionEvent.ACTION_POINTER_DOWN:
                if (e.getPointerCount() == 2) {
                    pinchStartDistance = getPointerDistance(e);
                    pinchCenterX0 = getPointerCenter(e, true);
                    pinchCenterY0 = getPointerCenter(e, false);
                }

                break;

            case MotionEvent.ACTION_MOVE:
                if (e.getPointerCount() == 2) {
                    pinchDistance = getPointerDistance(e);
                    zoomScale += (pinchDistance - pinchStartDistance) / pinchStartDistance;
                    pinchCenterX = getPointerCenter(e, true);
                    pinchCenterY = getPointerCenter(e, false);
                    translationX = pinchCenterX - pinchCenterX0;
                    translationY = pinchCenterY - pinchCenterY0;
                    if (glRenderer != null) {
                        glRenderer.onPanScroll(translationX, translationY);
                    }
                }
                break;

        }
    }

    /**
     * Moves under 10 px on both axes are ignored. Steps are half the finger travel and point the
     * opposite way, so a finger moving left sends RIGHT. The first step uses the offset itself,
     * later ones the stored value, which is then replaced by the offset minus itself: from x = 100
     * to 60 sends RIGHT 20 and stores -20; to 40 sends RIGHT 20 and stores -30 - (-20) = -10. A
     * missing main renderer skips panning even when gestures go to the bottom renderer.
     */
    public final void handleSingleFingerMove(MotionEvent e) {
        if (glRenderer == null) {
            return;
        }
        if (gestureEnabled) {
            if (Math.abs(e.getX() - touchDownX) < 10 && Math.abs(e.getY() - touchDownY) < 10) {
                return;
            }
            if (playerView != null) {
                playerView.stopPtzMove();
            }
            float offset_x = (e.getX() - touchDownX) / 2;
            float offset_y = (e.getY() - touchDownY) / 2;
            if (offset_x < 0) {
                videoMove(PTZCtrlTypeEnum.RIGHT, (int) Math.abs(videoMoveX == 0 ? offset_x : videoMoveX));
            } else {
                videoMove(PTZCtrlTypeEnum.LEFT, (int) Math.abs(videoMoveX == 0 ? offset_x : videoMoveX));
            }
            videoMoveX = offset_x - videoMoveX;

            if (offset_y < 0) {
                videoMove(PTZCtrlTypeEnum.DOWN, (int) Math.abs(videoMoveY == 0 ? offset_y : videoMoveY));
            } else {
                videoMove(PTZCtrlTypeEnum.UP, (int) Math.abs(videoMoveY == 0 ? offset_y : videoMoveY));
            }
            videoMoveY = offset_y - videoMoveY;
        }
    }

    /**
     * Any pending reset is cancelled first, so busyFlag stays true until one second after the last
     * call; the reset runs on the main thread.
     */
    public final void startTouchBusyTimer() {
        cancelBusyTimer();
        busyFlag = true;
        PlayerView self = this;
        busyDisposable = AndroidSchedulers.mainThread().createWorker().schedule(() -> self.resetTouchBusy(), 1, TimeUnit.SECONDS);
    }

    public final void cancelBusyTimer() {
        if (busyDisposable != null && !busyDisposable.isDisposed()) {
            busyDisposable.dispose();
        }
    }

    /**
     * Midpoint of pointers 0 and 1 on one axis; callers only use it with exactly two pointers.
     */
    public final float getPointerCenter(MotionEvent motionEvent, boolean isX) {
        float pointB;
        float pointA;
        if (isX) {
            pointA = motionEvent.getX(1);
            pointB = motionEvent.getX(0);
        } else {
            pointA = motionEvent.getY(1);
            pointB = motionEvent.getY(0);
        }
        return (pointA + pointB) / 2;
    }

    /**
     * Straight-line distance between pointers 0 and 1, with no guard for a missing second pointer;
     * callers only use it with exactly two pointers.
     */
    public final float getPointerDistance(MotionEvent event) {
        float x1 = event.getX(0);
        float x2 = event.getX(1);
        float y1 = event.getY(0);
        float y2 = event.getY(1);

        float xSquare = (x1 - x2) * (x1 - x2);
        float ySquare = (y1 - y2) * (y1 - y2);

        return (float) Math.sqrt(xSquare + ySquare);
    }

    /**
     * Same distance as getPointerDistance, but an IllegalArgumentException from reading a missing
     * pointer yields 1 instead of propagating.
     */
    public final float getPointerSpacing(MotionEvent points) {
        try {
            float x = points.getX(0) - points.getX(1);
            float y = points.getY(0) - points.getY(1);
            return (float) Math.sqrt(x * x + y * y);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            return 1;
        }
    }

    /**
     * Passes the device's current time and auto-correct value to the image view; an empty device
     * id does nothing and errors are ignored. The image view must exist, which both callers
     * ensure.
     */
    public final void syncTimeZone() {
        if (TextUtils.isEmpty(deviceId)) {
            return;
        }
        HMViewerSdk.getInstance().newDeviceOperationInstance().getZoneAndTime(deviceId, new IGetTimeZoneCallback() {
            @Override
            public void onSuccess(boolean serverFlag, String timeZone, int devTime, String nowTime, String atuoCorrect) {
                imagePlayView.setTimeZone(nowTime, atuoCorrect);
            }

            @Override
            public void onError(int errorCode) {
            }
        });
    }

    /**
     * realTime streaming
     */
    @Override
    public void startRealTimeStream(int streamIndex, HMMediaRenderView.TalkVolumeCallback talkVolumeCallback) {
        startStreamWithStatus(streamIndex, talkVolumeCallback, true);
    }

    /**
     * Registers streamCallback for the current streamId, replacing the previous registration. The
     * GL renderer gets the stream index as display mode and the handle with the live flag true
     * (the playback paths pass false); the bottom renderer gets the same handle only when every
     * camera is opened. The stream id is then added to AudioDevice.
     */
    public final void startStreamRendering(int streamIndex) {
        if (baseTask != null) {
            AudioDevice.getInstance().removeStreamId(baseTask.getTaskId());
            baseTask.cancelRequest();
        }
        baseTask = new BaseTask(streamId, BaseTask.TASK_TYPE_STREAM, streamCallback);
        NativeInternal.getInstance().addCallback(streamId, baseTask);
        if (videoEncType == VideoEncTypeEnum.JPEG) {
            if (imagePlayView != null) {
                imagePlayView.startRealTimeStream(deviceId);
            }
        } else if (vrMode == VRMode.None) {
            if (glRenderer != null) {
                glRenderer.setDisplayMode(streamIndex);
                glRenderer.setPlaybackTimestamp(streamId, true);
            }
            if (secondScreenRenderer != null && isAllCameras()) {

                secondScreenRenderer.setChannelAndLowLatency(streamId, true);
            }
        }
        AudioDevice.getInstance().addStreamId(streamId);
        ZJLog.e(tagName, "startRealTimeStream: mStreamId: " + streamId);
    }

    /**
     * local record streaming
     */
    @Override
    public void startLocalRecord(String fileName, IRecordMP4Listener recordListener) {
        if (this.streamType != 0) {
            ZJLog.e(tagName, "startRecord fail streamType:" + streamType);
            return;
        }

        this.recordListener = recordListener;
        ZJLog.i(tagName, "startRecord streamId:" + streamId + ",filePath:" + fileName);
        IHMViewerStream hmViewerStream = HMViewerSdk.getInstance().getStreamInstance();
        hmViewerStream.startRecordLiveStreamWithHandle(streamId, fileName);
    }

    @Override
    public void onRecordResult(int errorCode, String fileName) {
        if (recordListener == null) {
            return;
        }

        recordListener.onRecordResult(errorCode, fileName);
    }

    @Override
    public void stopLocalRecord() {

        ZJLog.i(tagName, "stopRecord streamId:" + streamId);
        IHMViewerStream hmViewerStream = HMViewerSdk.getInstance().getStreamInstance();
        hmViewerStream.stopRecordLiveStreamWithHandle(streamId);
    }

    /**
     * orientation change
     */
    @Override
    public void orientationChanged(int orientation) {
        if (vrMode != VRMode.None) {
            return;
        }

        this.orientation = orientation;
        if (videoEncType == VideoEncTypeEnum.JPEG) {
            if (imagePlayView != null) {
                imagePlayView.orientationChanged(orientation);
            }
        } else {
            if (glRenderer != null) {
                glRenderer.setOrientation(orientation);
            }
            if (secondScreenRenderer != null) {
                secondScreenRenderer.setOrientation(orientation);
            }
        }

    }

    @Override
    public void orientationChanged(int orientation, boolean useGLRenderer) {
        if (vrMode != VRMode.None) {
            return;
        }

        this.orientation = orientation;
        if (videoEncType == VideoEncTypeEnum.JPEG && !useGLRenderer) {
            if (imagePlayView != null) {
                imagePlayView.orientationChanged(orientation);
            }
        } else {
            if (glRenderer != null) {
                glRenderer.setOrientation(orientation);
            }
            if (secondScreenRenderer != null) {
                secondScreenRenderer.setOrientation(orientation);
            }
        }
    }

    /**
     * switch realtime stream
     */
    @Override
    public void switchStream(int stream) {
        ZJLog.i(tagName, "switchStream streamIndex:" + stream);
        if (this.streamType != 0) {
            ZJLog.e(tagName, "switchStream only support realtime streaming");
            return;
        }
        stopStream();
        this.streamIndex = stream;
        if (videoEncType != VideoEncTypeEnum.JPEG && vrMode == VRMode.None) {
            this.glRenderer.setDisplayMode(stream);
            this.glRenderer.markParamsDirty();
            if (isAllCameras() && this.secondScreenRenderer != null) {
                this.secondScreenRenderer.requestReconfigure();
            }
        }
        startRealTimeStream(stream, talkVolumeCallback);
    }

    @Override
    public void switchShot(int shot) {
        if (glRenderer != null) {
            glRenderer.scheduleZoomAnimation(shot);
        }
    }

    /***
     * switch vr mode
     */
    @Override
    public void switchVRMode(VRMode vrMode) {
        if (this.vrMode == VRMode.None) {
            return;
        }
        this.vrMode = vrMode;
    }

    /**
     * histroy record
     */
    @Override
    public void startRecordStream(String startTime, HMMediaRenderView.TimeStampChangedCallback timeStampCallback) {
        stopStream();
        this.recordStartTime = startTime;
        this.timeStampCallback = timeStampCallback;
        IHMViewerStream hmViewerStream = HMViewerSdk.getInstance().getStreamInstance();

        if (!TextUtils.isEmpty(deviceId)) {
            String[] split = deviceId.split("_");
            ZJLog.d(tagName, "lenths:" + split.length);
            String statusDid = split.length > 1 ? split[0] : deviceId;
            ZJLog.d(tagName, "statusDid:" + statusDid);
        }
        IHMDeviceConfigManager hmDeviceConfigManager = HMViewerSdk.getInstance().newDeviceConfigInstance();
        this.deviceStatus = hmDeviceConfigManager.getCurrDeviceStatus(deviceId).intValue();


        this.streamType = 1;
        NativeInternal.getInstance().addDeviceP2PStatusListener(this.p2pStatusListener);

        if (this.deviceStatus == DeviceStatusEnum.CANUSE.intValue()) {
            streamId = hmViewerStream.openRecordStream(deviceId, camIdTag, startTime);
            ZJLog.writeLogToFile(tagName, "startRecordStream deviceId:" + deviceId + ",startTime:" + startTime + ",streamId:"
                    + streamId + " openLiveCamIdTag = " + camIdTag);
            BaseTask task = new BaseTask(streamId, BaseTask.TASK_TYPE_STREAM, streamCallback);
            NativeInternal.getInstance().addCallback(streamId, task);
            if (videoEncType == VideoEncTypeEnum.JPEG) {
                imagePlayView.startRecordStream(deviceId, startTime);
                imagePlayView.setTimeStampChangedCallback(timeStampCallback);
            } else if (vrMode == VRMode.None) {
                glRenderer.setTimeStampChangedCallback(timeStampCallback);
                glRenderer.setPlaybackTimestamp(streamId, false);
                if (secondScreenRenderer != null && isAllCameras()) {
                    secondScreenRenderer.setChannelAndLowLatency(streamId, false);
                }
            }
            AudioDevice.getInstance().addStreamId(streamId);
        }

    }

    /**
     * cloud record
     */
    @Override
    public void startCloudStream(String startTime, HMMediaRenderView.TimeStampChangedCallback timeStampCallback) {
        this.streamType = 2;
        ZJLog.i(tagName, "startCloudStream deviceId:" + deviceId + ",startTime:" + startTime);
        IHMViewerStream hmViewerStream = HMViewerSdk.getInstance().getStreamInstance();
        this.streamId = hmViewerStream.openCloudStream(deviceId, camIdTag, startTime);
        ensureVideoEncType(streamId, 0);

        BaseTask task = new BaseTask(streamId, BaseTask.TASK_TYPE_STREAM, streamCallback);
        NativeInternal.getInstance().addCallback(streamId, task);
        if (videoEncType == VideoEncTypeEnum.JPEG) {
            imagePlayView.startRecordStream(deviceId, startTime);
            imagePlayView.setTimeStampChangedCallback(timeStampCallback);
        } else if (vrMode == VRMode.None) {
            glRenderer.setTimeStampChangedCallback(timeStampCallback);
            glRenderer.setPlaybackTimestamp(streamId, false);
            if (secondScreenRenderer != null && isAllCameras()) {
                secondScreenRenderer.setChannelAndLowLatency(streamId, false);
            }
        }

        AudioDevice.getInstance().addStreamId(streamId);
    }

    /***
     * local file stream
     * @param callback
     */
    @Override
    public void startLocalFileStream(HMMediaRenderView.TimeStampChangedCallback callback) {
        ZJLog.i(tagName, "startLocalFileStream filePath: " + localFilePath);
        this.streamType = 3;
        IHMViewerStream hmViewerStream = HMViewerSdk.getInstance().getStreamInstance();
        this.streamId = hmViewerStream.openLocalRecordStream(localFilePath);
        ensureVideoEncType(streamId, 0);
        BaseTask task = new BaseTask(streamId, BaseTask.TASK_TYPE_STREAM, streamCallback);
        NativeInternal.getInstance().addCallback(streamId, task);
        if (videoEncType == VideoEncTypeEnum.JPEG) {
            imagePlayView.setTimeStampChangedCallback(callback);
        } else if (vrMode == VRMode.None) {
            glRenderer.setTimeStampChangedCallback(callback);
            glRenderer.setPlaybackTimestamp(streamId, false);
            if (secondScreenRenderer != null && isAllCameras()) {
                secondScreenRenderer.setChannelAndLowLatency(streamId, false);
            }
        }

        AudioDevice.getInstance().addStreamId(streamId);
    }

    /**
     * stop stream
     */
    @Override
    public void stopStream() {
        // Drops a pending live retry from openRealTimeStream.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        // Apart from dropping a pending live retry, this does nothing while streamId is 0 or
        // below.
        if (streamId > 0) {
            // Drawing is switched off before the handle closes so the render thread stops
            // requesting frames. Callbacks, the P2P listener and audio go next, then the second
            // camera's handle and the renderer's decoder, and finally the main handle; resetting
            // streamId to 0 lets the next open create a new handle.
            if (renderCtrlThread != null) {
                renderCtrlThread.drawFlag = false;
            }

            ZJLog.i(tagName, "RenderView stopStream enter streamId: " + streamId);
            NativeInternal.getInstance().removeCallback(streamId);
            NativeInternal.getInstance().removeDeviceP2PStatusListener(this.p2pStatusListener);

            AudioDevice.getInstance().removeStreamId(streamId);
            AudioDevice.getInstance().releaseAudio();
            if (isAllCameras()) {
                HMViewerSdk.getInstance().getStreamInstance().closeStreamWithHandle(streamId + 1);
            }

            if (imagePlayView != null && videoEncType == VideoEncTypeEnum.JPEG) {
                imagePlayView.stop();
            } else if (vrMode == VRMode.None && glRenderer != null) {
                glRenderer.resetDecodingAsync();
            }
            IHMViewerStream hmViewerStream = HMViewerSdk.getInstance().getStreamInstance();
            hmViewerStream.closeStreamWithHandle(streamId);
            this.streamId = 0;
            ZJLog.i(tagName, "RenderView stopStream return");
        }
    }

    /**
     * 8 kHz mono with no tempo, pitch or rate change.
     */
    public final void initSoundTouch() {
        soundTouch = new JNISoundTouch();
        soundTouch.setSampleRate(8000);
        soundTouch.setChannels(1);
        soundTouch.setTempoChange(0);
        soundTouch.setPitchSemiTones(0);
        soundTouch.setRateChange(0);
        soundTouch.setSetting(soundSequenceSetting, 40);
        soundTouch.setSetting(soundSeekWindowSetting, 16);
        soundTouch.setSetting(soundOverlapSetting, 8);
    }

    /**
     * A\V\D stop streaming
     */
    @Override
    public void destroy() {
        releaseResources(true);
    }

    /**
     * Native callbacks are removed first so none arrive during teardown. The render thread is
     * stopped by clearing both flags, interrupting any sleep and joining it before its weak
     * reference is cleared. Any exception, including an InterruptedException from join, is printed
     * and stops the remaining steps. The stream handle is not closed here; that is done by
     * stopStream.
     */
    public final void releaseResources(boolean isDestroy) {
        try {
            ZJLog.i(tagName, "RenderView destroy enter");
            NativeInternal.getInstance().removeDeviceP2PStatusListener(this.p2pStatusListener);
            NativeInternal.getInstance().removeRecordMP4Listener(this);
            NativeInternal.getInstance().removeCallback(streamId);
            if (ptzDisposable != null && !ptzDisposable.isDisposed()) {
                ptzDisposable.dispose();
            }
            if (handler != null) {
                handler.removeCallbacksAndMessages(null);
            }

            if (renderCtrlThread != null) {
                renderCtrlThread.renderFlag = false;
                renderCtrlThread.drawFlag = false;
                renderCtrlThread.interrupt();
                renderCtrlThread.join();
                renderCtrlThread.destory();
                renderCtrlThread = null;
            }
            if (videoEncType == VideoEncTypeEnum.JPEG) {
                if (imagePlayView != null) {
                    imagePlayView.destroy();
                }
            } else if (this.vrMode == VRMode.None) {
                if (this.glRenderer != null) {
                    this.glRenderer.release();
                }
            } else if (isDestroy && vrRenderer != null) {
                vrRenderer.release();
            }
            if (secondScreenRenderer != null) {
                secondScreenRenderer.release();
            }
            ptzDisposable = null;
            context = null;
            glSurfaceView = null;
            soundTouch = null;
            talkVolumeCallback = null;
            this.recordListener = null;
            this.playerView = null;

            ZJLog.i(tagName, "RenderView destroy return");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /***
     * set stream mute
     */
    @Override
    public void startMute() {
        ZJLog.i(tagName, "startMute");
    }

    /***
     * stop stream mute
     */
    @Override
    public void stopMute() {
        ZJLog.i(tagName, "stopMute");
    }

    /***
     * start voice
     */
    @Override
    public void startTalk() {
        ZJLog.i(tagName, "startTalk");
    }

    /***
     * stop voice
     */
    @Override
    public void stopTalk() {
        ZJLog.i(tagName, "stopTalk");
    }

    /***
     * set volume gain 暂不实现
     */
    @Override
    public void setSoundType(int soundType) {
        ZJLog.i(tagName, "setSoundType:" + soundType);
    }

    /**
     * main screen: move,zoom
     *
     * @param type     move index
     * @param distance distance
     */
    @Override
    public void videoMove(PTZCtrlTypeEnum type, int distance) {
        if (gestureUseBottomRenderer && secondScreenRenderer != null) {
            if (isTouchInLowerHalf()) {
                secondScreenRenderer.startAutoMove(type, distance);
            }
        } else {
            if (this.glRenderer != null && !gestureUseBottomRenderer) {
                this.glRenderer.movePtz(type, distance);
            }
        }

    }

    /***
     * auto video move
     * @param enable enable
     * @param needAutoCruise
     */
    @Override
    public void setAutoVideoMove(boolean enable, boolean needAutoCruise) {
        // Passes both flags to the main renderer's automatic move when it exists.
        if (this.glRenderer != null) {
            this.glRenderer.startAutoMove(enable, needAutoCruise);
        }
    }

    /***
     * 虚拟摇杆控制暂不实现
     */
    @Override
    public void simulatorVirtualJoysticControl(VRVirtualJoysticDirection buttomType) {
        if (vrMode == VRMode.None) {
            return;
        }
    }

    /***
     * 播放速度
     * @param scale 速度
     */
    @Override
    public void setPlaySpeed(boolean playing, int scale) {
        // Needs the GL renderer to exist.
        glRenderer.setPlaySpeed(playing, scale);
    }

    /***
     * 回放速度
     * @param speedMagnification 放大倍数
     * @param speedNarrow 缩小倍数
     */
    @Override
    public void startStreamPlayScale(int speedMagnification, int speedNarrow) {
        // Both factors are passed with the current handle to the SDK.
        HMViewerSdk.getInstance().getStreamInstance().setStreamPlayScale(streamId, speedMagnification, speedNarrow);
    }

    /***
     * 是否硬解
     * @param userHardDecoder 是否硬解
     */
    @Override
    public void userHardDecoder(boolean userHardDecoder) {
        this.hardDecoderEnabled = userHardDecoder;
    }

    @Override
    public void seekStream(String pos) {
    }

    @Override
    public void setSmoothMode(boolean smoothMode) {
        // VR mode and JPEG streams ignore it; otherwise glRenderer must exist.
        if (vrMode != VRMode.None) {
            return;
        }
        if (videoEncType != VideoEncTypeEnum.JPEG) {
            glRenderer.setSmoothMode(smoothMode);
        }
    }

    @Override
    public void setTimeLIneMode(int frameRate) {
        if (this.glRenderer != null) {
            this.glRenderer.setTimeLIneMode(frameRate);
        }
    }

    /***
     * 第二镜头渲染器
     * @param renderer 镜头渲染器
     */
    @Override
    public void setSecondScreenGLRenderer(GLSurfaceView.Renderer renderer) {
        // The cast fixes the renderer type to BottomGLRenderer.
        this.secondScreenRenderer = (BottomGLRenderer) renderer;
    }

    /***
     * 是否回调视频帧
     * @param isCallback 是否回调视频帧
     */
    @Override
    public void setReadFrameVideo(boolean isCallback) {
        // Needs the GL renderer to exist.
        this.glRenderer.setRenderEnabled(isCallback);
    }

    /***
     * 视频渲染类型
     * @param videoRenderType 渲染类型
     */
    @Override
    public void setVideoRenderType(HMMediaRenderView.VideoRenderType videoRenderType) {
        if (vrMode != VRMode.None) {
            return;
        }
        if (videoEncType == VideoEncTypeEnum.JPEG) {
            if (imagePlayView == null) {
                return;
            }

            imagePlayView.setRenderType(videoRenderType);
        } else {
            MultiScreenGLRenderer.VideoRenderType type;
            if (videoRenderType == HMMediaRenderView.VideoRenderType.FIT_XY) {
                type = MultiScreenGLRenderer.VideoRenderType.FIT_XY;
            } else if (videoRenderType == HMMediaRenderView.VideoRenderType.FIT_XY_WITH_RATIO) {
                type = MultiScreenGLRenderer.VideoRenderType.FIT_XY_WITH_RATIO;
            } else if (videoRenderType == HMMediaRenderView.VideoRenderType.CENTER_CROP) {
                type = MultiScreenGLRenderer.VideoRenderType.CENTER_CROP;
            } else {
                type = MultiScreenGLRenderer.VideoRenderType.FIT_CENTER;
            }
            if (this.glRenderer != null) {
                this.glRenderer.setVideoRenderType(type);
            }
        }
    }

    /**
     * Scales each axis on its own to the configured resample size, so the aspect ratio can change:
     * 1920x1080 to 640x360 uses 1/3 on both axes. Filtering is on.
     */
    public final Bitmap resizeBitmap(Bitmap bitmap, AppSettingBean appSettingBean) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int resamplewidth = appSettingBean.getResamplewidth();
        int resampleHeight = appSettingBean.getResampleHeight();
        float scaleWidth = ((float) resamplewidth) / width;
        float scaleHeight = ((float) resampleHeight) / height;
        Matrix matrix = new Matrix();
        matrix.postScale(scaleWidth, scaleHeight);
        Bitmap outBitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
        return outBitmap;
    }

    @Override
    public void setNotFrameCountCallback(Callback frameCountCallback) {
        // Needs the GL renderer to exist.
        this.glRenderer.setNotFrameCountCallback(frameCountCallback);
    }

    @Override
    public void pauseRecordStream() {
        if (streamType == 0) {
            ZJLog.e(tagName, "pauseRecordStream only support record streaming & cloud streaming");
            return;
        }
        ZJLog.i(tagName, "pauseRecordStream mStreamId:" + streamId);
        if (streamId > 0) {
            IHMViewerStream hmViewerStream = HMViewerSdk.getInstance().getStreamInstance();
            hmViewerStream.pauseStreamWithHandle(streamId);
        }
    }

    @Override
    public void resumeRecordStream() {
        if (streamType == 0) {
            ZJLog.e(tagName, "resumeRecordStream only support record streaming & cloud streaming");
            return;
        }
        ZJLog.i(tagName, "resumeRecordStream mStreamId:" + streamId);
        if (streamId > 0) {
            IHMViewerStream hmViewerStream = HMViewerSdk.getInstance().getStreamInstance();
            hmViewerStream.resumeStreamWithHandle(streamId);
        }
    }

    @Override
    public void runPtzFlagChange() {
        if (ptzDisposable != null && !ptzDisposable.isDisposed()) {
            ptzDisposable.dispose();
        }
        MultiScreenGLRenderer.frameSkipState = 1;
        BottomGLRenderer.frameSkipState = 1;
        ptzDisposable = Schedulers.io().scheduleDirect(() -> resetPtzFlags(), 2, TimeUnit.SECONDS);
    }

    /**
     * Static because it only writes the renderer classes' static state.
     */
    public static void resetPtzFlags() {
        MultiScreenGLRenderer.frameSkipState = 2;
        BottomGLRenderer.frameSkipState = 2;
    }

    @Override
    public void set3DPositionSwitch(boolean isOpen) {
        this.threeDPositionEnabled = isOpen;
        this.gestureTempEnabled = !isOpen;
        if (this.glRenderer != null && isOpen) {
            this.glRenderer.requestViewReset();
        }

    }

    @Override
    public boolean seekLocalFileStream(int pos) {
        return HMViewerSdk.getInstance().getStreamInstance().seekLocalFileStream(streamId, pos);
    }

    public void setMediaStreamStateListener(IMediaStreamStateListener listener) {
        this.streamStateListener = listener;
    }

    /**
     * CREATE announces the channel and then prepares the decoder; any other event is reported to
     * playCallback as SUCCESS.
     */
    public void setPlayState(VODTypeEnum vodType) {
        if (vodType == VODTypeEnum.CREATE) {
            if (this.streamChannelCallback != null) {
                this.streamChannelCallback.onStreamChannelCreated();
            }
            prepareDecoder();
        } else {
            if (playCallback != null) {
                playCallback.onPlayState(streamId, vodType, ErrorEnum.SUCCESS.intValue());
            }
        }
    }

    /**
     * Adopts the given handle first, and reports non-CREATE events as ERR_CLOSE instead of
     * SUCCESS.
     */
    public void setPlayState(int streamId, VODTypeEnum vodType) {
        this.streamId = streamId;
        if (vodType == VODTypeEnum.CREATE) {
            if (this.streamChannelCallback != null) {
                this.streamChannelCallback.onStreamChannelCreated();
            }
            prepareDecoder();
        } else {
            if (playCallback != null) {
                playCallback.onPlayState(streamId, vodType, ErrorEnum.ERR_CLOSE.intValue());
            }
        }
    }

    @Override
    public void initStream(String deviceId, int camIdTag, VRMode vrMode, HMMediaRenderView.StreamChannelCreatedCallback streamChannelCallback, HMMediaRenderView.FirstVideoFrameShowCallback firstFrameCallback, HMMediaRenderView.PlayCallback playCallback) {
        HMViewerSdk sdk = HMViewerSdk.getInstance();
        this.deviceConfigManager = sdk.newDeviceConfigInstance();
        this.cameraBean = deviceConfigManager.getCameraBean(deviceId, true);
        this.deviceId = deviceId;
        this.streamChannelCallback = streamChannelCallback;
        this.firstFrameCallback = firstFrameCallback;
        this.playCallback = playCallback;
        this.vrMode = vrMode;
        this.camIdTag = camIdTag;
        initRenderView(null);
    }

    /**
     * Looks up the system status bar dimension; 0 when it is not found. Needs a non-null context.
     */
    public int getStatusBarHeight() {
        Resources resources = context.getResources();
        int result = 0;
        int resourceId = resources.getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = context.getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    @Override
    public void set3DPositionSwitch(boolean isOpen, boolean gestureTemp) {
        this.threeDPositionEnabled = isOpen;
        this.gestureTempEnabled = gestureTemp;
        if (this.glRenderer != null && isOpen) {
            this.glRenderer.requestViewReset();
        }
    }

    @Override
    public void setElectronicZoom(double zoom) {
        if (gestureUseBottomRenderer && secondScreenRenderer != null) {
            secondScreenRenderer.setZoomScale(zoom);
            return;
        }
        if (glRenderer != null) {
            glRenderer.setZoomRate(zoom);
        }
    }

    @Override
    public void initStream(String filePath, int camIdTag, HMMediaRenderView.FirstVideoFrameShowCallback firstFrameCallback, HMMediaRenderView.PlayCallback playCallback) {
        deviceId = "";
        HMViewerSdk sdk = HMViewerSdk.getInstance();
        this.deviceConfigManager = sdk.newDeviceConfigInstance();
        this.localFilePath = filePath;
        this.firstFrameCallback = firstFrameCallback;
        this.playCallback = playCallback;
        this.camIdTag = camIdTag;
        LocalFileParam localFileParam = getLocalFileParam(filePath);
        ZJLog.i(tagName, "initLocalFileStream filePath = " + filePath + ", localFileParam = " + localFileParam.toString());
        initRenderView(localFileParam.getEncType());
    }

    @Override
    public void setTimeStampChangedCallback(HMMediaRenderView.TimeStampChangedCallback callback) {
        glRenderer.setTimeStampChangedCallback(callback);
    }

    @Override
    public void setTimeStampChangedCallback(HMMediaRenderView.DoubleFlowTimeStampChangedCallback timeStampCallback) {
        glRenderer.setTimeStampChangedCallback(new HMMediaRenderView.TimeStampChangedCallback() {
            @Override
            public void onTimeStampChanged(long timestamp) {
                int mainCamId = glRenderer.getChannelId();
                if (secondScreenRenderer != null) {
                    int mainCamId2 = secondScreenRenderer.getStreamHandle();
                    if (mainCamId != mainCamId2 && timeStampCallback != null) {
                        long timestamp2 = secondScreenRenderer.getLastFrameTimestamp();
                        timeStampCallback.onTimeStampChanged(mainCamId, timestamp, mainCamId2, timestamp2);
                    }
                } else {
                    if (timeStampCallback != null) {
                        timeStampCallback.onTimeStampChanged(mainCamId, timestamp, 0, 0);
                    }
                }

            }
        });
    }

    @Override
    public void setZoomActionType(int actionType) {
        if (playerView != null) {
            float height = playerView.getHeight();
            int currMainCamId = playerView.getCurrMainCamId();
            boolean viewIsInBottom = false;
            if (orientation == 1 && touchDownY > (height / 2f)) {
                viewIsInBottom = true;
            } else if (orientation != 1 && currMainCamId == getCameraId(false)) {
                viewIsInBottom = true;
            }
            if (secondScreenRenderer != null && gestureUseBottomRenderer && viewIsInBottom) {
                secondScreenRenderer.setZoomActionType(actionType);
            }
        }
    }

    @Override
    public void setPositionXY(float x, float y) {
        if (playerView != null) {
            boolean viewIsInBottom = false;
            if (orientation == 1 && touchDownY > (playerView.getHeight() / 2f)) {
                viewIsInBottom = true;
            } else if (orientation != 1 && playerView.getCurrMainCamId() == getCameraId(false)) {
                viewIsInBottom = true;
            }
            if (secondScreenRenderer != null && gestureUseBottomRenderer && viewIsInBottom) {
                secondScreenRenderer.setTouchPosition(x, y);
            }
        }

    }

    @Override
    public void stopDecoderCatch() {
        glRenderer.flushDecoder();
    }

    @Override
    public void setVisibility(int visibility) {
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
    public void setBackgroundResource(int resid) {
        if (videoEncType == VideoEncTypeEnum.JPEG) {
            if (imagePlayView != null) {
                imagePlayView.setBackgroundResource(resid);
            }
        } else {
            if (glSurfaceView != null) {
                glSurfaceView.setBackgroundResource(resid);
            }

        }
    }

    @Override
    public void setLayoutParams(ViewGroup.LayoutParams layoutParams) {
        if (videoEncType == VideoEncTypeEnum.JPEG) {
            if (imagePlayView != null) {
                {
                    ViewGroup.LayoutParams layoutParams1 = imagePlayView.getLayoutParams();
                    layoutParams1.width = layoutParams.width;
                    layoutParams1.height = layoutParams.height;
                    imagePlayView.setLayoutParams(layoutParams1);
                }
            }
        } else {
            if (glSurfaceView != null) {
                {
                    ViewGroup.LayoutParams layoutParams1 = glSurfaceView.getLayoutParams();
                    layoutParams1.width = layoutParams.width;
                    layoutParams1.height = layoutParams.height;
                    glSurfaceView.setLayoutParams(layoutParams1);
                }
            }
        }

        playerView.requestLayout();
    }

    @Override
    public void setSurfaceCallback(SurfaceHolder.Callback surfaceCallback) {
        this.surfaceCallback = surfaceCallback;
    }

    @Override
    public void setSupportGestureDetector(boolean isGestureDetector) {
        this.gestureDetectorEnabled = isGestureDetector;
    }

    @Override
    public void setGestureUseBottomGLRenderer(boolean gestureUseBottomGLRenderer) {
        this.gestureUseBottomRenderer = gestureUseBottomGLRenderer;

    }

    @Override
    public void setVisibleState() {
        if (imagePlayView != null) {
            syncTimeZone();
        }
    }

    @Override
    public void setLenFocalLenth(String deviceId, int lenpos, int mode, int speed, double value, IResultCallback iResultCallback) {
        HMViewerSdk.getInstance().newDeviceOperationInstance().setFocalLenth(deviceId, 0, lenpos, mode, speed, value, iResultCallback);
    }

    @Override
    public void setFailureLisener(IFailureLisener iFailureLisener) {
        this.failureListener = iFailureLisener;
    }

    @Override
    public void setDoubleScreenSurfaceView(GLSurfaceView doubleScreenSurfaceView) {
        this.doubleScreenSurface = doubleScreenSurfaceView;
    }

    @Override
    public void setGestureDetector(GestureDetector gestureDetector) {
        this.gestureDetector = gestureDetector;
    }

    @Override
    public void setZoomScale(double zoomRatio, boolean force) {
        if (glRenderer != null) {
            glRenderer.applyZoomScale(zoomRatio, force);
        }
    }

    @Override
    public void setZoomValue(float zoomValue, boolean isStart) {
        boolean isCruise = DeviceAbilityTools.INSTANCE.isCruise(context, deviceId);
        boolean isZoomDevice = deviceConfigManager.isZoomDevice(deviceId);
        boolean viewIsInBottom;
        if (orientation == 1 && touchDownY > (playerView != null ? (playerView.getHeight() / 2f) : 0.f)) {
            viewIsInBottom = true;
        } else if (orientation != 1 && (playerView != null ? playerView.getCurrMainCamId() : 0) == getCameraId(false)) {
            viewIsInBottom = true;
        } else {
            viewIsInBottom = false;
        }
        if (!isCruise && isZoomDevice && gestureTempEnabled && glRenderer != null && gestureZoomEnabled && !viewIsInBottom) {
            if (!isStart) {
                HMViewerSdk.getInstance().newDeviceOperationInstance().setFocalLenth(deviceId, cameraBean.getCamid(),
                        cameraBean.getZoomLensId(), 1, 1, zoomValue, new IResultCallback() {
                            @Override
                            public void onSuccess() {
                                double curZoom = deviceConfigManager.getCameraBean(deviceId, true).getCurZoom();
                                if (deviceZoomCallback != null) {
                                    deviceZoomCallback.onResult((float) curZoom);
                                }
                                ZJLog.d("setLenFocalLenth", "curZoom:" + curZoom + "  isStart:" + isStart);
                            }

                            @Override
                            public void onError(int errorCode) {
                            }
                        });
            } else if (deviceZoomCallback != null) {
                deviceZoomCallback.onResult(zoomValue);
                ZJLog.d("setLenFocalLenth", "curZoom:" + zoomValue + "  isStart:" + isStart);
            }
        }
    }

    @Override
    public void setDeviceZoomCallback(IResultValueCallback<Float> deviceZoomCallback) {
        this.deviceZoomCallback = deviceZoomCallback;
    }

    /**
     * Timer thread that asks the active view to redraw. It holds the PlayerView only weakly and
     * exits once that view is collected.
     */
    public static class RenderCtrlThread extends Thread {

        public WeakReference<PlayerView> viewRef;
        /**
         * Volatile because other threads write these: renderFlag ends the loop and drawFlag turns
         * drawing on and off.
         */
        public volatile boolean renderFlag = true;
        public volatile boolean drawFlag = false;
        public FrameCallback frameDrawer;
        public VideoEncTypeEnum videoEncType;

        public RenderCtrlThread(PlayerView playerView, FrameCallback frameDrawer) {
            this.viewRef = new WeakReference<PlayerView>(playerView);
            this.frameDrawer = frameDrawer;
        }

        /**
         * Clears the view reference; a loop that is still running then skips drawing.
         */
        public void destory() {
            viewRef.clear();
            viewRef = null;
        }

        @Override
        public void run() {
            while (renderFlag) {
                if (drawFlag) {
                    try {
                        WeakReference<PlayerView> ref = viewRef;
                        if (ref != null) {
                            PlayerView playerView = ref.get();
                            if (playerView == null) return;
                            // JPEG streams request a redraw every 50 ms. GL streams request both
                            // surfaces every 25 ms and then ask the frame callback for a frame. An
                            // exception, including an interrupt during the sleep, is printed and
                            // the loop goes on while renderFlag is set.
                            if (videoEncType == VideoEncTypeEnum.JPEG) {
                                playerView.imagePlayView.requestRender();
                                Thread.sleep(50);
                            } else {
                                playerView.glSurfaceView.requestRender();

                                if (playerView.doubleScreenSurface != null) {
                                    playerView.doubleScreenSurface.requestRender();
                                }

                                Thread.sleep(25);
                                frameDrawer.onFrameRequested();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        /**
         * Selects the JPEG or GL branch of the render loop; the value is set whenever the render
         * view or decoder is prepared.
         */
        public void setVideoEncType(VideoEncTypeEnum videoEncType) {
            this.videoEncType = videoEncType;
        }
    }
}
