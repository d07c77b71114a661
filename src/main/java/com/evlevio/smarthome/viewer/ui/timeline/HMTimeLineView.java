/*
 * Exposes a timeline view whose every method delegates to HMTimeLineViewBase. The startTimeLine
 * overloads fill in defaults for the omitted arguments: an empty time, record mode and quality 0.
 * The two mode constants are the values passed as mode, and EventAdapter loads cloud thumbnails
 * only when its mode equals TIME_LINE_MODE_CLOUD. DownloadVideoCallback is the listener type
 * handed to setDownloadVideoCallback.
 */
package com.evlevio.smarthome.viewer.ui.timeline;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Keep;

import com.evlevio.smarthome.viewer.bean.config.EventBean;

import java.util.List;

public final class HMTimeLineView extends HMTimeLineViewBase {


    public static final int TIME_LINE_MODE_RECORD = 1002;//存储卡
    public static final int TIME_LINE_MODE_CLOUD = 1003;//云存

    public HMTimeLineView(Context context) {
        super(context);
    }

    public HMTimeLineView(Context context, String deviceId, int initialMode) {
        super(context, deviceId, initialMode);
    }

    public HMTimeLineView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HMTimeLineView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void enableFilterEvent(boolean record, boolean ai, boolean face, boolean person) {
        super.enableFilterEvent(record, ai, face, person);
    }

    @Override
    public void clearDataAndCallback() {
        super.clearDataAndCallback();
    }

    /**
     * Uses an empty time, record mode and quality 0.
     */
    public void startTimeLine(String deviceId) {
        super.startTimeLine(deviceId, "", TIME_LINE_MODE_RECORD, 0);

    }

    public void startTimeLine(String deviceId, String time) {
        super.startTimeLine(deviceId, time, TIME_LINE_MODE_RECORD, 0);
    }

    /**
     * Keeps the caller's mode but uses an empty time and quality 0.
     */
    public void startTimeLine(String deviceId, int mode) {
        super.startTimeLine(deviceId, "", mode, 0);
    }

    public void startTimeLine(String deviceId, String time, int mode) {
        super.startTimeLine(deviceId, time, mode, 0);
    }

    @Override
    public void startTimeLine(String deviceId, String time, int mode, int quality) {
        super.startTimeLine(deviceId, time, mode, quality);
    }

    @Override
    public void stopStream() {
        super.stopStream();
    }

    @Override
    public void continueStream() {
        super.continueStream();
    }

    @Override
    public void destroy() {
        super.destroy();
    }

    @Override
    public void setDownloadVideoCallback(DownloadVideoCallback downloadVideoCallback) {
        super.setDownloadVideoCallback(downloadVideoCallback);
    }

    @Override
    public void showNavigationBar(boolean show) {
        super.showNavigationBar(show);
    }

    @Override
    public void setDeviceName(String name) {
        super.setDeviceName(name);
    }

    @Override
    public void showFaceImage(boolean show) {
        super.showFaceImage(show);
    }


    @Keep
    public interface DownloadVideoCallback {
        /**
         * Receives the list of chosen events to download, the download range given as start and
         * end time strings, or the device id for a cloud purchase.
         */
        void onDownloadByTime(List<EventBean> eventBeans);

        void onDownloadByRange(String startTime, String endTime);

        void onPurchaseCloud(String deviceId);
    }

}
