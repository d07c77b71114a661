package com.evlevio.smarthome.viewer.api.player;

import android.content.Context;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.evlevio.smarthome.viewer.api.HMViewerSdk;
import com.evlevio.smarthome.viewer.api.ui.HMMediaRenderView;
import com.evlevio.smarthome.viewer.constant.VRMode;

import framesync.FrameCallback;

/**
 * The second player's view: it holds the picture of its PlayerView (a GL surface, or an image
 * view for JPEG streams) and hands its calls to it, as HMMediaRenderView does for
 * MediaRenderViewImpl.
 */
public class HMPlayerView extends FrameLayout {

    private final PlayerView player;

    public HMPlayerView(Context context) {
        super(context);
        player = new PlayerView(context, this, frameCallback);
    }

    /**
     * The render thread's ticks: each one reads the next picture of both renderers.
     */
    private final FrameCallback frameCallback = new FrameCallback() {
        @Override
        public void onStreamDescReady() {
            // the renderers were given the picture size: the next tick reads
        }

        @Override
        public void onFrameRequested() {
            MultiScreenGLRenderer renderer = player.getGLRenderer();
            if (renderer != null) {
                renderer.readFrame();
            }
            if (player.secondScreenRenderer != null) {
                player.secondScreenRenderer.readFrame();
            }
        }
    };

    /**
     * camIdTag: the camera to open, 65535 for every camera of the device.
     */
    public void initStream(String deviceId, int camIdTag, VRMode vrMode, HMMediaRenderView.StreamChannelCreatedCallback streamChannelCallback, HMMediaRenderView.FirstVideoFrameShowCallback firstFrameCallback, HMMediaRenderView.PlayCallback playCallback) {
        player.initStream(deviceId, camIdTag, vrMode, streamChannelCallback, firstFrameCallback, playCallback);
    }

    public void startRealTimeStream(int streamIndex, HMMediaRenderView.TalkVolumeCallback talkVolumeCallback) {
        player.startRealTimeStream(streamIndex, talkVolumeCallback);
    }

    /**
     * The device's (SD card) record from startTime ("yyyy-MM-dd HH:mm:ss").
     */
    public void startRecordStream(String startTime, HMMediaRenderView.TimeStampChangedCallback timeStampCallback) {
        player.startRecordStream(startTime, timeStampCallback);
    }

    public void startCloudStream(String startTime, HMMediaRenderView.TimeStampChangedCallback timeStampCallback) {
        player.startCloudStream(startTime, timeStampCallback);
    }

    public void stopStream() {
        player.stopStream();
    }

    public void destroy() {
        player.destroy();
    }

    /**
     * The camera shown as the main picture.
     */
    public int getCurrMainCamId() {
        return player.camIdTag;
    }

    /**
     * Stops a PTZ move that a drag on the picture started.
     */
    public void stopPtzMove() {
        if (player.ptzStarted) {
            HMViewerSdk.getInstance().newPTZInstance().stopCtrlPtz(player.deviceId, null);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return player.handleTouch(event) || super.onTouchEvent(event);
    }
}
