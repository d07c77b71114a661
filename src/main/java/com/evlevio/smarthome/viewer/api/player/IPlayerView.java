/*
 * Declares every control a player exposes, from stream setup and start to stop and destroy, along
 * with audio, talk, snapshots, local recording, PTZ, zoom, VR and the view's own layout calls.
 * Events go back to the caller through the callback types nested in HMMediaRenderView: channel
 * created, first frame, play state, timestamps and talk volume. Several operations come in two
 * overloads, so the implementation has to keep both forms of each in step.
 */
package com.evlevio.smarthome.viewer.api.player;

import android.graphics.Bitmap;
import android.opengl.GLSurfaceView;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.ViewGroup;

import com.evlevio.smarthome.viewer.api.ui.HMMediaRenderView;
import com.evlevio.smarthome.viewer.bean.config.LocalFileParam;
import com.evlevio.smarthome.viewer.callback.Callback;
import com.evlevio.smarthome.viewer.callback.IFailureLisener;
import com.evlevio.smarthome.viewer.callback.IRecordMP4Listener;
import com.evlevio.smarthome.viewer.callback.IResultCallback;
import com.evlevio.smarthome.viewer.callback.IResultValueCallback;
import com.evlevio.smarthome.viewer.constant.PTZCtrlTypeEnum;
import com.evlevio.smarthome.viewer.constant.VRMode;
import com.evlevio.smarthome.viewer.constant.VRVirtualJoysticDirection;
import com.evlevio.smarthome.viewer.constant.VideoEncTypeEnum;

import java.util.List;

/**
 * The second player's operations, as PlayerView implements them behind HMPlayerView.
 */
public interface IPlayerView {

    void activateVoice();

    Bitmap captureVideoImage();

    List<Bitmap> captureVideoImages();

    void changeTimeOSDSize(float newTimeOSDFontRatio);

    void clearDataAndCallback();

    void enableAutoCruise(boolean isCruise);

    void enableGesturePtz(boolean enable);

    void enableGestureZoom(boolean enable);

    double getElectronicZoom();

    GLSurfaceView getGlSurfaceView();

    LocalFileParam getLocalFileParam(String filePath);

    VideoEncTypeEnum getMediaVideoEncType();

    int getCurrentStreamId();

    boolean handleTouch(MotionEvent e);

    void startRealTimeStream(int streamIndex, HMMediaRenderView.TalkVolumeCallback talkVolumeCallback);

    void startLocalRecord(String fileName, IRecordMP4Listener recordListener);

    void stopLocalRecord();

    void orientationChanged(int orientation);

    /**
     * Unlike the single-argument form, this form also lets the caller say whether the GL renderer
     * is used for the new orientation.
     */
    void orientationChanged(int orientation, boolean useGLRenderer);

    void switchStream(int stream);

    void switchShot(int shot);

    void switchVRMode(VRMode vrMode);

    void startRecordStream(String startTime, HMMediaRenderView.TimeStampChangedCallback timeStampCallback);

    void startCloudStream(String startTime, HMMediaRenderView.TimeStampChangedCallback timeStampCallback);

    void startLocalFileStream(HMMediaRenderView.TimeStampChangedCallback callback);

    void stopStream();

    void destroy();

    void startMute();

    void stopMute();

    void startTalk();

    void stopTalk();

    void setSoundType(int soundType);

    void videoMove(PTZCtrlTypeEnum type, int distance);

    void setAutoVideoMove(boolean enable, boolean needAutoCruise);

    void simulatorVirtualJoysticControl(VRVirtualJoysticDirection buttomType);

    /**
     * MultiScreenGLRenderer has a method with the same arguments, and there the first flag
     * switches drawing on or off.
     */
    void setPlaySpeed(boolean playing, int scale);

    void startStreamPlayScale(int speedMagnification, int speedNarrow);

    void userHardDecoder(boolean userHardDecoder);

    void seekStream(String pos);

    void setSmoothMode(boolean smoothMode);

    void setTimeLIneMode(int frameRate);

    void setSecondScreenGLRenderer(GLSurfaceView.Renderer renderer);

    void setReadFrameVideo(boolean isCallback);

    void setVideoRenderType(HMMediaRenderView.VideoRenderType videoRenderType);

    /**
     * MultiScreenGLRenderer's setter of this name also resets its missed-tick count, then passes
     * the running count to the callback every 40 ticks without a new picture.
     */
    void setNotFrameCountCallback(Callback frameCountCallback);

    void pauseRecordStream();

    void resumeRecordStream();

    void runPtzFlagChange();

    void set3DPositionSwitch(boolean isOpen);

    /**
     * Unlike seekStream, which takes a String position and returns nothing, this seek takes an int
     * and reports success as a boolean.
     */
    boolean seekLocalFileStream(int pos);

    /**
     * The device form of stream setup: it takes a device id, a VR mode and a channel-created
     * callback, none of which the file-path overload below takes.
     */
    void initStream(String deviceId, int camIdTag, VRMode vrMode, HMMediaRenderView.StreamChannelCreatedCallback streamChannelCallback, HMMediaRenderView.FirstVideoFrameShowCallback firstFrameCallback, HMMediaRenderView.PlayCallback playCallback);

    /**
     * Same switch as the one-argument form, with an added gestureTemp flag.
     */
    void set3DPositionSwitch(boolean isOpen, boolean gestureTemp);

    void setElectronicZoom(double zoom);

    void initStream(String filePath, int camIdTag, HMMediaRenderView.FirstVideoFrameShowCallback firstFrameCallback, HMMediaRenderView.PlayCallback playCallback);

    /**
     * Reports a single playback timestamp.
     */
    void setTimeStampChangedCallback(HMMediaRenderView.TimeStampChangedCallback callback);

    /**
     * Reports a stream id and timestamp for each of the two streams.
     */
    void setTimeStampChangedCallback(HMMediaRenderView.DoubleFlowTimeStampChangedCallback timeStampCallback);

    void setZoomActionType(int actionType);

    void setPositionXY(float x, float y);

    void stopDecoderCatch();

    void setVisibility(int visibility);

    void setBackgroundResource(int resid);

    void setLayoutParams(ViewGroup.LayoutParams layoutParams);

    void setSurfaceCallback(SurfaceHolder.Callback surfaceCallback);

    void setSupportGestureDetector(boolean isGestureDetector);

    void setGestureUseBottomGLRenderer(boolean gestureUseBottomGLRenderer);

    void setVisibleState();

    /**
     * The result arrives later through the IResultCallback, not as a return value.
     */
    void setLenFocalLenth(String deviceId, int lenpos, int mode, int speed, double value, IResultCallback iResultCallback);

    void setFailureLisener(IFailureLisener iFailureLisener);

    void setDoubleScreenSurfaceView(GLSurfaceView doubleScreenSurfaceView);

    void setGestureDetector(GestureDetector gestureDetector);

    /**
     * Takes a double ratio and a force flag, while setZoomValue takes a float together with a
     * start flag.
     */
    void setZoomScale(double zoomRatio, boolean force);

    void setZoomValue(float zoomValue, boolean isStart);

    /**
     * Device zoom values come back boxed as Float through the value callback.
     */
    void setDeviceZoomCallback(IResultValueCallback<Float> deviceZoomCallback);
}
