package com.evlevio.smarthome.viewer.api.ui;

import android.content.Context;
import android.view.View;

import com.evlevio.smarthome.viewer.constant.VODTypeEnum;

/**
 * 播放器视图，以及播放器各回调的类型
 */
public class HMMediaRenderView extends View {

    /**
     * Audio bytes played since the last rate report.
     */
    private static int audeoRate;

    public HMMediaRenderView(Context context, String deviceId) {
        super(context);
    }

    public static void setAudeoRate(int rate) {
        audeoRate += rate;
    }

    /**
     * 播放时间戳变化的回调
     */
    public interface TimeStampChangedCallback {
        void onTimeStampChanged(long timeStamp);
    }

    /**
     * 首帧画面显示的回调
     */
    public interface FirstVideoFrameShowCallback {
        void onFirstVideoFrameShow();
    }

    /**
     * 流播放状态的回调
     */
    public interface PlayCallback {
        void onPlayState(int streamId, VODTypeEnum vodType, int errorCode);
    }

    /**
     * 流通道创建成功的回调
     */
    public interface StreamChannelCreatedCallback {
        void onStreamChannelCreated();
    }

    /**
     * 对讲音量的回调，-2 表示对讲结束
     */
    public interface TalkVolumeCallback {
        void onProgressChange(int progress);
    }
}
