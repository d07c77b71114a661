package com.evlevio.smarthome.viewer.api.player;

import android.content.Context;
import android.opengl.GLSurfaceView;

import com.evlevio.smarthome.viewer.api.ZJLog;
import com.evlevio.smarthome.viewer.bean.config.ScreenSplitBean;
import com.evlevio.smarthome.viewer.business.impl.DecoderExtKt;
import com.evlevio.smarthome.viewer.business.impl.GLRenderer;
import com.evlevio.smarthome.viewer.callback.Callback;
import com.evlevio.smarthome.viewer.constant.DecodeTypeEnum;

import framesync.FrameCallback;

/**
 * The flat picture of a PlayerView: the render view's GLRenderer, hard decoding through this
 * package's HardDecoder, with the play speed, timeline frame rate and missing-picture report the
 * second player sets.
 */
public class MultiScreenGLRenderer extends GLRenderer {

    /**
     * One second of the render thread's 25 ms ticks.
     */
    public static final int NOT_FRAME_TICKS = 40;

    public Callback notFrameCountCallback;
    public int notFrameCount;

    /**
     * The device's decode choice allows the hard decoder, as for the render view.
     */
    public MultiScreenGLRenderer(Context context, GLSurfaceView glSurfaceView, String deviceId, int camId, FrameCallback frameCallback) {
        super(context, glSurfaceView, deviceId, camId, frameCallback, new ScreenSplitBean(), DecoderExtKt.getDeviceDecodeType(deviceId, false) != DecodeTypeEnum.SOFT_DECODE);
    }

    @Override
    protected PlaneDecoder startHardDecoder(boolean isH265, int width, int height) {
        HardDecoder decoder = new HardDecoder(isH265);
        if (decoder.mediaCodec == null) {
            return null;
        }
        decoder.setMediaFormatChangeCallback(semiPlanar -> ZJLog.i("MultiScreenGLRenderer", "hard decoder output semi-planar:" + semiPlanar));
        decoder.init(width, height);
        return decoder;
    }

    /**
     * Each second in a row without a new picture is reported with the ticks counted so far.
     */
    @Override
    public void readFrame() {
        int shown = frameCount;
        super.readFrame();
        Callback callback = notFrameCountCallback;
        if (callback == null || streamId <= 0) {
            return;
        }
        if (frameCount != shown) {
            notFrameCount = 0;
        } else if (++notFrameCount % NOT_FRAME_TICKS == 0) {
            int count = notFrameCount;
            mainHandler.post(() -> callback.onCallback(count));
        }
    }

    /**
     * Pictures are drawn while playing; at play scale s one in s is drawn.
     */
    public void setPlaySpeed(boolean playing, int scale) {
        setRenderEnabled(playing);
        updateFrameSkip(scale);
    }

    public void setTimeLIneMode(int frameRate) {
        this.frameRate = frameRate;
    }

    public void setNotFrameCountCallback(Callback callback) {
        this.notFrameCountCallback = callback;
        this.notFrameCount = 0;
    }
}
