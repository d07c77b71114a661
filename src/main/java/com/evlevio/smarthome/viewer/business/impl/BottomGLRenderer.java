package com.evlevio.smarthome.viewer.business.impl;

import android.content.Context;
import android.opengl.GLSurfaceView;

import com.evlevio.smarthome.viewer.bean.config.ScreenSplitBean;
import com.evlevio.smarthome.viewer.constant.PTZCtrlTypeEnum;

import framesync.FrameCallback;

/**
 * The second picture of a two-camera device (the lower half of the view), drawn like the main
 * one; its callers name the same operations differently.
 */
public class BottomGLRenderer extends GLRenderer {

    /**
     * Shared by every instance: 1 while the PTZ is moving, 2 otherwise.
     */
    public static int frameSkipState = 2;

    /**
     * Zoom action: 1 zooms in a step, 2 zooms out a step.
     */
    public static final float ZOOM_STEP = 0.1f;

    public BottomGLRenderer(Context context, GLSurfaceView glSurfaceView, String deviceId, int camId, FrameCallback frameCallback, ScreenSplitBean screenSplit, boolean hardDecode) {
        super(context, glSurfaceView, deviceId, camId, frameCallback, screenSplit, hardDecode);
    }

    public void setZoomScale(double zoom) {
        setZoomRate(zoom);
    }

    public void requestReconfigure() {
        markParamsDirty();
    }

    public void startAutoMove(PTZCtrlTypeEnum action, int intensity) {
        movePtz(action, intensity);
    }

    public void setChannelAndLowLatency(int streamId, boolean live) {
        setPlaybackTimestamp(streamId, live);
    }

    public void resetDecoder() {
        resetDecodingAsync();
    }

    public int getStreamHandle() {
        return getChannelId();
    }

    public long getLastFrameTimestamp() {
        return lastFrameTimestamp;
    }

    /**
     * The touched point of the picture moves to the middle of the view.
     */
    public void setTouchPosition(float x, float y) {
        onPanScroll(width / 2f - x, height / 2f - y);
        beginMove();
    }

    public void setZoomActionType(int actionType) {
        if (actionType == 1) {
            zoomBy(ZOOM_STEP);
        } else if (actionType == 2) {
            zoomBy(-ZOOM_STEP);
        }
    }
}
