package com.evlevio.smarthome.viewer.business.impl;

import android.content.Context;
import android.graphics.Bitmap;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.os.Looper;

import com.evlevio.smarthome.viewer.api.HMViewerSdk;
import com.evlevio.smarthome.viewer.api.ui.HMMediaRenderView;
import com.evlevio.smarthome.viewer.bean.config.ScreenSplitBean;
import com.evlevio.smarthome.viewer.constant.DecodeTypeEnum;
import com.evlevio.smarthome.viewer.constant.ErrorEnum;
import com.evlevio.smarthome.viewer.constant.PTZCtrlTypeEnum;
import com.evlevio.smarthome.viewer.ui.gl.GLRender;
import com.evlevio.smarthome.viewer.ui.gl.GLRenderTypeEnum;

import framesync.FrameCallback;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * The flat (not VR) picture of a MediaRenderViewImpl. readFrame, called on each tick of the render
 * thread, takes the stream's next picture as Y/U/V planes (from the hard decoder when it is on,
 * else decoded by the SDK) and hands it to the ui.gl renderer, which draws it on the GL thread; the
 * zoom and pan state says which part of the picture is shown.
 */
public class GLRenderer implements GLSurfaceView.Renderer {

    /**
     * Shared by every instance: 1 while the PTZ is moving, 2 otherwise.
     */
    public static int frameSkipState = 2;

    public static final float MAX_ZOOM = 4f;

    public enum VideoRenderType {
        FIT_XY, FIT_XY_WITH_RATIO, CENTER_CROP, FIT_CENTER
    }

    /**
     * A MediaCodec wrapper that decodes one coded frame into Y/U/V (or Y/UV) planes: the render
     * view's HardVideoDecoder, or the second player's HardDecoder.
     */
    public interface PlaneDecoder {
        /**
         * The number of pictures copied out so far, -1 after an error, -2 when no input buffer
         * frees up.
         */
        int decodeFrameToPlanes(byte[] data, int length, long timeUs, byte[] yPlane, byte[] uPlane, byte[] vPlane, byte[] uvPlane, int[] imgSize);

        void flush();

        void release();
    }

    public int streamId;
    public final String deviceId;
    public final int camId;
    public final GLRender render;
    public final ScreenSplitBean screenSplit;
    public boolean hardDecodeAllowed;
    public PlaneDecoder hardDecoder;
    public byte[] frameData;
    public byte[] yData, uData, vData, uvData;
    public final int[] size = new int[2];
    public final int[] frameInfo = new int[5];
    public int width, height, frameRate;
    public boolean live, renderEnabled = true, smoothMode, autoMove, firstFrameShown;
    public int renderMode, displayMode, orientation = 1, frameSkip = 1, frameCount;
    public long lastFrameTimestamp;
    public float zoomScale = 1f, panX, panY, panBaseX, panBaseY;
    public HMMediaRenderView.FirstVideoFrameShowCallback firstFrameCallback;
    public HMMediaRenderView.TimeStampChangedCallback timeStampCallback;
    public final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * The render thread tells the view's frameCallback of each frame; the view calls readFrame.
     */
    public GLRenderer(Context context, GLSurfaceView glSurfaceView, String deviceId, int camId, FrameCallback frameCallback, ScreenSplitBean screenSplit, boolean hardDecode) {
        this.deviceId = deviceId;
        this.camId = camId;
        this.screenSplit = screenSplit;
        this.hardDecodeAllowed = hardDecode;
        this.render = new GLRender(glSurfaceView);
        // decoded planes are drawn as three textures, whichever decoder made them
        render.setUseSoftRender(true);
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        render.onSurfaceCreated(gl, config);
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        render.onSurfaceChanged(gl, width, height);
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        render.onDrawFrame(gl);
    }

    /**
     * The stream's picture size is known: planes of that size, and a hard decoder when allowed.
     */
    public void setVideoParams(int width, int height, boolean isH265, int frameRate, int frameInterval, boolean hardDecoderEnabled) {
        this.frameRate = frameRate;
        allocate(width, height);
        if (hardDecoder != null) {
            hardDecoder.release();
            hardDecoder = null;
        }
        if (hardDecodeAllowed && hardDecoderEnabled) {
            hardDecoder = startHardDecoder(isH265, width, height);
            if (hardDecoder == null) {
                useSoftDecoder();
            } else {
                frameData = new byte[Math.max(width * height, 1024)];
            }
        }
    }

    /**
     * A started decoder for pictures of this size, or null when the platform has no codec.
     */
    protected PlaneDecoder startHardDecoder(boolean isH265, int width, int height) {
        HardVideoDecoder decoder = new HardVideoDecoder(isH265);
        if (decoder.codec == null) {
            return null;
        }
        decoder.configureAndStart(width, height);
        return decoder;
    }

    private void allocate(int width, int height) {
        this.width = width;
        this.height = height;
        yData = new byte[width * height];
        uData = new byte[width * height / 4];
        vData = new byte[width * height / 4];
        uvData = new byte[width * height / 2];
        render.updateVideoWH(width, height);
    }

    private void useSoftDecoder() {
        if (hardDecoder != null) {
            hardDecoder.release();
        }
        hardDecoder = null;
        hardDecodeAllowed = DecoderExtKt.onFailChangeDecode(deviceId) != DecodeTypeEnum.SOFT_DECODE;
    }

    /**
     * Takes the next picture of the stream, if one is due, and shows it. A picture of another
     * size resizes the planes and is read again on the next tick; at a play scale above 1 only
     * one picture in frameSkip is drawn unless smooth mode is on.
     */
    public void readFrame() {
        int stream = streamId;
        if (stream <= 0 || !renderEnabled || yData == null) {
            return;
        }
        int result = hardDecoder != null ? decodeHard(stream) : HMViewerSdk.getInstance().getStreamInstance().getYUV420DataWithHandle(camId, stream, yData, uData, vData, size, frameInfo);
        if (result != ErrorEnum.SUCCESS.intValue()) {
            return;
        }
        HMMediaRenderView.setVideoRate(frameInfo[1]);
        if (size[0] > 0 && size[1] > 0 && (size[0] != width || size[1] != height)) {
            allocate(size[0], size[1]);
            return;
        }
        frameCount++;
        if (!smoothMode && frameCount % frameSkip != 0) {
            return;
        }
        if (autoMove) {
            movePtz(PTZCtrlTypeEnum.RIGHT, 1);
        }
        render.updateSoftYUV(yData, uData, vData);
        lastFrameTimestamp = frameInfo[0];
        if (!firstFrameShown) {
            firstFrameShown = true;
            HMMediaRenderView.FirstVideoFrameShowCallback callback = firstFrameCallback;
            if (callback != null) {
                mainHandler.post(callback::onFirstVideoFrameShow);
            }
        }
        HMMediaRenderView.TimeStampChangedCallback timeCallback = timeStampCallback;
        if (!live && timeCallback != null) {
            long timestamp = lastFrameTimestamp;
            mainHandler.post(() -> timeCallback.onTimeStampChanged(timestamp));
        }
    }

    /**
     * One coded frame through the hard decoder into the planes; a decoder that fails steps the
     * device's decode choice down (to soft at last).
     */
    private int decodeHard(int stream) {
        int result = HMViewerSdk.getInstance().getStreamInstance().getVideoDataWithHandle(camId, stream, frameData, frameInfo);
        if (result != ErrorEnum.SUCCESS.intValue()) {
            return result;
        }
        size[0] = width;
        size[1] = height;
        if (hardDecoder.decodeFrameToPlanes(frameData, frameInfo[1], frameInfo[0] * 1000L, yData, uData, vData, uvData, size) < 0) {
            useSoftDecoder();
            return ErrorEnum.ERR.intValue();
        }
        return result;
    }

    /**
     * The stream whose pictures are read; live streams report no play time.
     */
    public void setPlaybackTimestamp(int streamId, boolean live) {
        this.streamId = streamId;
        this.live = live;
        this.firstFrameShown = false;
    }

    public int getChannelId() {
        return streamId;
    }

    /**
     * The stream is closing: no more reads, and the next stream shows its own first frame.
     */
    public void resetDecodingAsync() {
        streamId = 0;
        firstFrameShown = false;
        flushDecoder();
    }

    public void flushDecoder() {
        if (hardDecoder != null) {
            hardDecoder.flush();
        }
    }

    public void release() {
        streamId = 0;
        if (hardDecoder != null) {
            hardDecoder.release();
            hardDecoder = null;
        }
        render.release();
    }

    public Bitmap captureBitmap() {
        Bitmap[] captured = new Bitmap[1];
        render.captureBitmap(bitmap -> captured[0] = bitmap);
        return captured[0];
    }

    public void setFirstVideoFrameShowCallback(HMMediaRenderView.FirstVideoFrameShowCallback callback) {
        this.firstFrameCallback = callback;
    }

    public void setTimeStampChangedCallback(HMMediaRenderView.TimeStampChangedCallback callback) {
        this.timeStampCallback = callback;
    }

    public void setRenderEnabled(boolean enabled) {
        this.renderEnabled = enabled;
    }

    public void setRenderMode(int renderMode) {
        this.renderMode = renderMode;
    }

    public void setDisplayMode(int displayMode) {
        this.displayMode = displayMode;
    }

    /**
     * The next picture re-reads its size.
     */
    public void markParamsDirty() {
        size[0] = 0;
        size[1] = 0;
        width = 0;
        height = 0;
    }

    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }

    public void setSmoothMode(boolean smooth) {
        this.smoothMode = smooth;
    }

    public void setVideoRenderType(VideoRenderType type) {
        render.setRenderType(type == VideoRenderType.FIT_XY ? GLRenderTypeEnum.FIT_XY : GLRenderTypeEnum.FIT_CENTER);
    }

    /**
     * At play scale s one picture in s is drawn.
     */
    public void updateFrameSkip(double scale) {
        frameSkip = Math.max(1, (int) scale);
    }

    public double getZoomScale() {
        return zoomScale;
    }

    public void setZoomRate(double zoom) {
        zoomScale = clampZoom((float) zoom);
        clampPan();
    }

    /**
     * isMounted: the scale is the new zoom; else it multiplies the current one.
     */
    public void applyZoomScale(double scale, boolean isMounted) {
        setZoomRate(isMounted ? scale : zoomScale * scale);
    }

    public void zoomBy(float delta) {
        setZoomRate(zoomScale + delta);
    }

    /**
     * Lens shot n shows the picture at zoom n + 1.
     */
    public void scheduleZoomAnimation(int shotIndex) {
        setZoomRate(shotIndex + 1);
    }

    public void requestViewReset() {
        zoomScale = 1f;
        panX = panY = panBaseX = panBaseY = 0;
    }

    /**
     * A new pan gesture starts from where the last one left the picture.
     */
    public void beginMove() {
        panBaseX = panX;
        panBaseY = panY;
    }

    public void onPanScroll(float translationX, float translationY) {
        panX = panBaseX + translationX;
        panY = panBaseY + translationY;
        clampPan();
    }

    /**
     * Moves the zoomed picture by intensity pixels (LEFT, RIGHT, UP, DOWN).
     */
    public void movePtz(PTZCtrlTypeEnum action, int intensity) {
        if (action == PTZCtrlTypeEnum.LEFT) {
            panX -= intensity;
        } else if (action == PTZCtrlTypeEnum.RIGHT) {
            panX += intensity;
        } else if (action == PTZCtrlTypeEnum.UP) {
            panY -= intensity;
        } else if (action == PTZCtrlTypeEnum.DOWN) {
            panY += intensity;
        }
        clampPan();
        beginMove();
    }

    public void startAutoMove(boolean needScroll, boolean trackGyroscope) {
        this.autoMove = needScroll;
    }

    private static float clampZoom(float zoom) {
        return Math.max(1f, Math.min(MAX_ZOOM, zoom));
    }

    /**
     * The shown part stays inside the picture: at zoom z it may move (z - 1) / 2 of the size
     * either way.
     */
    private void clampPan() {
        float maxX = width * (zoomScale - 1) / 2;
        float maxY = height * (zoomScale - 1) / 2;
        panX = Math.max(-maxX, Math.min(maxX, panX));
        panY = Math.max(-maxY, Math.min(maxY, panY));
    }
}
