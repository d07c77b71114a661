/*
 * Declares the control surface of a video player view: starting, stopping and switching device,
 * cloud, remote, FLV and local-file streams, talk and mute, zoom and PTZ movement, gesture and
 * touch handling, snapshots, local recording and GL surface hooks. It holds no code, so call
 * order, threading and the meaning of int results rest with each implementation.
 */
package app.zaldazo;

import android.graphics.Bitmap;
import android.opengl.GLSurfaceView;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.ViewGroup;

import com.evlevio.smarthome.viewer.api.ui.HMMediaRenderView;
import com.evlevio.smarthome.viewer.bean.config.LocalFileParam;
import com.evlevio.smarthome.viewer.callback.IFailureLisener;
import com.evlevio.smarthome.viewer.callback.IRecordMP4Listener;
import com.evlevio.smarthome.viewer.callback.IResultCallback;
import com.evlevio.smarthome.viewer.callback.IResultValueCallback;
import com.evlevio.smarthome.viewer.constant.AudioEncTypeEnum;
import com.evlevio.smarthome.viewer.constant.PTZCtrlTypeEnum;
import com.evlevio.smarthome.viewer.constant.VRMode;
import com.evlevio.smarthome.viewer.constant.VRVirtualJoysticDirection;
import com.evlevio.smarthome.viewer.constant.VideoEncTypeEnum;

import java.util.List;

public interface VideoPlayerApi {

    void setVisibility(int visibility);

    void runPtzFlagChange();

    /**
     * Overloaded on the callback type; the DoubleFlowTimeStampChangedCallback form follows.
     */
    void setTimeStampChangedCallback(HMMediaRenderView.TimeStampChangedCallback callback);

    void setTimeStampChangedCallback(HMMediaRenderView.DoubleFlowTimeStampChangedCallback callback);

    void setDoubleScreenSurfaceView(GLSurfaceView value);

    GLSurfaceView getGlSurfaceView();

    /**
     * Receives raw MotionEvents and returns a boolean, so it can sit directly behind a view's
     * onTouchEvent.
     */
    boolean handleTouch(MotionEvent event);

    void setSurfaceCallback(SurfaceHolder.Callback callback);

    void destroy();

    /**
     * The cloud, remote and FLV starters report through an int return, and the first two also take
     * their time range as start and end strings plus a timestamp callback.
     */
    int startCloudStream(String startTime, String endTime, HMMediaRenderView.TimeStampChangedCallback callback);

    int startRemoteStream(String startTime, String endTime, HMMediaRenderView.TimeStampChangedCallback callback);

    int startFlvStream(String flvURL);

    void setAudioEncType(AudioEncTypeEnum audioType);

    VideoEncTypeEnum getMediaVideoEncType();

    boolean seekLocalFileStream(int second);

    void initStream(String deviceSerial, int streamId, HMMediaRenderView.FirstVideoFrameShowCallback callback, HMMediaRenderView.PlayCallback playCallback);

    /**
     * Unlike initStream, this variant also takes a VRMode, an encryption flag and a callback for
     * stream channel creation.
     */
    void startStreamWithCallbacks(String deviceSerial, int streamId, VRMode vrMode, boolean isEncrypt, HMMediaRenderView.StreamChannelCreatedCallback streamChannelCreatedCallback, HMMediaRenderView.FirstVideoFrameShowCallback firstVideoFrameShowCallback, HMMediaRenderView.PlayCallback playCallback);

    void clearDataAndCallback();

    void switchVRMode(VRMode vrMode);

    void switchStream(int streamId);

    void switchShot(int defaultNum);

    int getCurrentStreamId();

    void stopStream();

    void setLayoutParams(ViewGroup.LayoutParams params);

    void simulatorVirtualJoysticControl(VRVirtualJoysticDirection dir);

    void startMute();

    void stopMute();

    /**
     * The double passed here has the same type as the value setElectronicZoom takes and
     * getElectronicZoom returns.
     */
    void setElectronicZoomEnabled(boolean enabled, double lastScaleKey);

    void setElectronicZoom(double scale);

    double getElectronicZoom();

    void setBackgroundResource(int idRes);

    void seekStream(String url);

    void setFailureLisener(IFailureLisener lisener);

    void changeTimeOSDSize(float scaleFactor);

    int startRealTimeStream(int deviceInfoId, HMMediaRenderView.TalkVolumeCallback talkVolumeCallback);

    void activateVoice();

    void startTalk();

    void stopTalk();

    void videoMove(PTZCtrlTypeEnum dirType, int moveType);

    void pauseRecordStream();

    void resumeRecordStream();

    void setVideoRenderType(HMMediaRenderView.VideoRenderType type);

    void set3DPositionSwitch(boolean mode3D);

    /**
     * The two-argument overload adds a status flag to the 3D position switch.
     */
    void set3DPositionSwitch(boolean mode3D, boolean status);

    Bitmap captureVideoImage();

    /**
     * setZoomScale takes a double and setZoomValue a float; both carry an isRelative flag.
     */
    void setZoomScale(double scale, boolean isRelative);

    void setZoomValue(float zoom, boolean isRelative);

    void setZoomActionType(int type);

    void setVisibleState();

    LocalFileParam getLocalFileParam(String filePath);

    void setPositionXY(float posX, float posY);

    void setAutoVideoMove(boolean isAuto, boolean save);

    void startLocalFileStream(HMMediaRenderView.TimeStampChangedCallback callback);

    void userHardDecoder(boolean userHardDecoder);

    /**
     * Plural counterpart of captureVideoImage, returning a List of Bitmaps instead of one.
     */
    List<Bitmap> captureVideoImages();

    void stopDecoderCatch();

    void orientationChanged(int degree);

    /**
     * Overload that adds an isFrontDoor flag to the orientation degree.
     */
    void orientationChanged(int degree, boolean isFrontDoor);

    void setReadFrameVideo(boolean isReadFrameVideo);

    void setGestureUseBottomGLRenderer(boolean userBottom);

    void setSmoothMode(boolean enabled);

    void setSupportGestureDetector(boolean supportGestureDetector);

    void setGestureDetector(GestureDetector gestureDetector);

    void setSoundType(int type);

    void setDeviceZoomCallback(IResultValueCallback<Float> callback);

    /**
     * Reports its outcome through an IResultCallback instead of a return value.
     */
    void setLenFocalLenth(String deviceId, int channelId, int fz, int fm, double dfov, IResultCallback callback);

    void setSecondScreenGLRenderer(GLSurfaceView.Renderer rendererCallback);

    /**
     * Results reach the caller only through the IRecordMP4Listener; stopLocalRecord takes no
     * arguments.
     */
    void startLocalRecord(String recordDir, IRecordMP4Listener listener);

    void stopLocalRecord();

    void enableGesturePtz(boolean enabled);

    void enableGestureZoom(boolean enabled);

    void enableAutoCruise(boolean enabled);
}
