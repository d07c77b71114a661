/*
 * Frames move from the SDK's stream instance into frameData, decode into the shared bitmap field,
 * and are painted by onDraw on the UI thread. startRealTimeStream or startRecordStream sets the
 * start time, which decides whether play-time callbacks fire and which day the time overlay shows.
 * setMediaDescribe must follow, since requestRender does nothing until it supplies a positive
 * stream id. stop sets that id back to 0, and destroy also drops the picture and both callbacks.
 */
package com.evlevio.smarthome.viewer.business.impl;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.evlevio.smarthome.viewer.api.HMViewerSdk;
import com.evlevio.smarthome.viewer.api.ui.HMMediaRenderView;
import com.evlevio.smarthome.viewer.bean.config.StreamDescBean;
import com.evlevio.smarthome.viewer.constant.ErrorEnum;
import com.evlevio.smarthome.viewer.util.ZJUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Plays a JPEG stream: requestRender (from the render thread) takes the next picture of the
 * stream and draws it, placed by the render type and rotated by the orientation, with the
 * frame's time (a live stream's day in the device's time zone) written over its top left corner.
 */
public class ImagePlayView extends View {

    /**
     * Size of the overlay text in pixels at scale 1; changeTimeOSDSize multiplies it, so a scale
     * of 1.5 gives 42.
     */
    public static final float OSD_TEXT_SIZE = 28f;

    public int streamId;
    public String deviceId;
    public String startTime;
    public int orientation = 1;
    /**
     * Holds one coded JPEG picture; it starts at 512 KiB and is only ever replaced by a larger
     * array.
     */
    public byte[] frameData = new byte[512 * 1024];
    /**
     * Slot 0 is read as the frame time and slot 1 as the byte length of the coded picture.
     */
    public final int[] frameInfo = new int[5];
    /**
     * Written on the thread that calls requestRender and read in onDraw on the UI thread, so each
     * side reads it once into a local.
     */
    public volatile Bitmap bitmap;
    public long timestamp;
    public boolean firstFrameShown;
    public TimeZone timeZone = TimeZone.getDefault();
    public HMMediaRenderView.VideoRenderType renderType = HMMediaRenderView.VideoRenderType.FIT_XY;
    public HMMediaRenderView.FirstVideoFrameShowCallback firstFrameCallback;
    public HMMediaRenderView.TimeStampChangedCallback timeStampCallback;
    public final Paint osdPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Handler mainHandler = new Handler(Looper.getMainLooper());

    public ImagePlayView(Context context) {
        super(context);
        osdPaint.setColor(Color.WHITE);
        osdPaint.setTextSize(OSD_TEXT_SIZE);
    }

    public void startRealTimeStream(String deviceId) {
        this.deviceId = deviceId;
        this.startTime = null;
        firstFrameShown = false;
    }

    public void startRecordStream(String deviceId, String startTime) {
        this.deviceId = deviceId;
        this.startTime = startTime;
        firstFrameShown = false;
    }

    /**
     * The stream opened: its pictures are read from now on; a described picture larger than the
     * buffer grows it.
     */
    public void setMediaDescribe(int streamId, StreamDescBean streamDesc) {
        this.streamId = streamId;
        int pictureSize = streamDesc.getVideoParam().getVideoWidth() * streamDesc.getVideoParam().getVideoHeight();
        // Width times height is the byte bound, so 1920x1080 gives 2,073,600, which is larger than
        // 524,288 and replaces the buffer.
        if (pictureSize > frameData.length) {
            frameData = new byte[pictureSize];
        }
    }

    public void requestRender() {
        // Read once, so a stop during the call cannot change the stream that is read.
        int stream = streamId;
        if (stream <= 0) {
            return;
        }
        if (HMViewerSdk.getInstance().getStreamInstance().getVideoDataWithHandle(stream, frameData, frameInfo) != ErrorEnum.SUCCESS.intValue()) {
            return;
        }
        // When the bytes do not decode, the frame is dropped and the last picture and both
        // callbacks stay as they were.
        Bitmap picture = BitmapFactory.decodeByteArray(frameData, 0, frameInfo[1]);
        if (picture == null) {
            return;
        }
        HMMediaRenderView.setVideoRate(frameInfo[1]);
        bitmap = picture;
        timestamp = frameInfo[0];
        // Invalidation is posted because this runs off the UI thread.
        postInvalidate();
        if (!firstFrameShown) {
            firstFrameShown = true;
            if (firstFrameCallback != null) {
                mainHandler.post(firstFrameCallback::onFirstVideoFrameShow);
            }
        }
        if (startTime != null && timeStampCallback != null) {
            long time = timestamp;
            // The callback field is read again on the main thread, so one cleared by destroy after
            // posting is not called.
            mainHandler.post(() -> {
                HMMediaRenderView.TimeStampChangedCallback callback = timeStampCallback;
                if (callback != null) {
                    callback.onTimeStampChanged(time);
                }
            });
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Bitmap picture = bitmap;
        if (picture == null) {
            return;
        }
        // Restoring before the text is drawn keeps the rotation off the overlay, so it always
        // reads upright.
        canvas.save();
        // orientation 2 (landscape) turns the picture a quarter round about the middle
        if (orientation == 2) {
            canvas.rotate(90, getWidth() / 2f, getHeight() / 2f);
        }
        canvas.drawBitmap(picture, placement(picture), null);
        canvas.restore();
        // A formatter is built on each draw so that it uses the time zone currently set.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        format.setTimeZone(timeZone);
        // the frame's own time of day, on the record's day or, for a live stream, on today's
        String day = startTime != null ? startTime.split(" ")[0] : format.format(new Date());
        // The baseline sits at half the text size from the left and one and a half from the top,
        // so size 28 draws at 14, 42.
        canvas.drawText(day + " " + ZJUtil.generateTime(timestamp), osdPaint.getTextSize() / 2, osdPaint.getTextSize() * 1.5f, osdPaint);
    }

    /**
     * FIT_XY stretches over the view, CENTER_CROP fills it keeping the ratio, the others fit
     * inside it keeping the ratio.
     */
    private Matrix placement(Bitmap picture) {
        Matrix matrix = new Matrix();
        RectF source = new RectF(0, 0, picture.getWidth(), picture.getHeight());
        RectF target = new RectF(0, 0, getWidth(), getHeight());
        if (renderType == HMMediaRenderView.VideoRenderType.FIT_XY) {
            matrix.setRectToRect(source, target, Matrix.ScaleToFit.FILL);
        } else if (renderType == HMMediaRenderView.VideoRenderType.CENTER_CROP) {
            // The larger ratio fills the view and the overflow is split evenly; a 640x480 picture
            // in a 1080x1920 view scales by 4 to 2560x1920 and shifts left by 740.
            float scale = Math.max(target.width() / source.width(), target.height() / source.height());
            matrix.setScale(scale, scale);
            matrix.postTranslate((target.width() - source.width() * scale) / 2, (target.height() - source.height() * scale) / 2);
        } else {
            matrix.setRectToRect(source, target, Matrix.ScaleToFit.CENTER);
        }
        return matrix;
    }

    public Bitmap captureVideoImage() {
        Bitmap picture = bitmap;
        // Returns a separate immutable copy, or null before any picture has arrived.
        return picture == null ? null : picture.copy(Bitmap.Config.ARGB_8888, false);
    }

    public void setFirstVideoFrameShowCallback(HMMediaRenderView.FirstVideoFrameShowCallback callback) {
        this.firstFrameCallback = callback;
    }

    public void setTimeStampChangedCallback(HMMediaRenderView.TimeStampChangedCallback callback) {
        this.timeStampCallback = callback;
    }

    public void setTimeZone(String timeZoneId, String timeZoneName) {
        // An unknown id resolves to GMT, as TimeZone.getTimeZone does.
        this.timeZone = TimeZone.getTimeZone(timeZoneId);
        postInvalidate();
    }

    public void changeTimeOSDSize(float scale) {
        osdPaint.setTextSize(OSD_TEXT_SIZE * scale);
        postInvalidate();
    }

    public void setRenderType(HMMediaRenderView.VideoRenderType type) {
        this.renderType = type;
        postInvalidate();
    }

    public void orientationChanged(int orientation) {
        this.orientation = orientation;
        postInvalidate();
    }

    /**
     * The stream closed: the last picture stays until the next stream's first one.
     */
    public void stop() {
        streamId = 0;
        firstFrameShown = false;
    }

    public void destroy() {
        stop();
        // The first-frame task binds its callback when posted, so it still runs, but a posted time
        // task finds the field null and skips.
        bitmap = null;
        firstFrameCallback = null;
        timeStampCallback = null;
    }
}
