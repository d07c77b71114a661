package com.hm.utils;

/**
 * 录音进度回调（RecordAudioHelper），在主线程回调。
 */
public interface RecordProgressListener {

    /**
     * @param progress 录音进度，0 到最大进度
     */
    void onRecordProgress(int progress);

    /**
     * @param recordMillsTime 已录制的总时长，毫秒
     */
    void onRecordTime(long recordMillsTime);
}
