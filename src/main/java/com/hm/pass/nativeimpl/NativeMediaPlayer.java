/*
 * JNI bridge for stream playback, MP4 recording, record download, first-frame and parameter reads
 * from local files, and pull-mode audio and video decoding, all carried out in native code through
 * the single INSTANCE. Stream-level calls take an int handle, and some also take a streamId. Frame
 * and description calls hand in caller-allocated arrays or beans for the native side to fill. The
 * decoder setup calls return a long context of the same type that the decoded-frame and destroy
 * calls take as decoder_context.
 */
package com.hm.pass.nativeimpl;

import com.evlevio.smarthome.viewer.bean.HumanRegion;
import com.evlevio.smarthome.viewer.bean.config.LocalFileParam;
import com.evlevio.smarthome.viewer.bean.config.StreamDescBean;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class NativeMediaPlayer {
    /**
     * The private constructor leaves INSTANCE as the only object on which these instance-bound
     * native methods can be invoked.
     */
    private NativeMediaPlayer(){}
    /**
     * These are compile-time constants, so javac inlines them into any class that reads them, and
     * a changed value only takes effect once those classes are rebuilt.
     */
    public static final int AudioVol = 70;
    public static final boolean VIDEO_264_RECORD_FLAG = false;
    public static final boolean VIDEO_265_RECORD_FLAG = false;
    public static final boolean VIDEO_AUDIO_RECORD_FLAG = false;

    public static final NativeMediaPlayer INSTANCE=new NativeMediaPlayer();

    public final native int init();
    public final native int openLiveStreamEx(@NotNull String serialNumber, int channel, int streamType, int playWhere, int timeOffset);
    public final native int startPushStream(@NotNull String serialNumber, int channel, int streamType);
    public final native int pauseStream(int handle, int streamId);
    public final native int resumeStream(int handle, int streamId);
    /**
     * recordPath names the MP4 target; the handle passed here is the same one stopRecordMP4 later
     * takes.
     */
    public final native int startRecordMP4(int handle,  @NotNull String recordPath);
    public final native int stopRecordMP4(int handle);
    public final native int openLocalFileStream(@NotNull String recordPath);
    public final native int seekLocalFileStream(int handle, int timeOffset);
    public final native int createFLVStream(@NotNull String recordPath);

    public final native int closeStream(int handle);

    public final native int openRecordStreamEx(@NotNull String serialNumber, int channel, @NotNull String recordPath);
    public final native int openCloudStream(@NotNull String serialNumber, int channel, @NotNull String startTime);
    public final native int setStreamPlayScale(int handle,int streamId, double scale);
    ////////////////////////////////////////////////////////////////////回放下载//////////////////////////////////////////////////////////////////////////////
    public final native int downloadRecordEx(@NotNull String serialNumber, int channel, @NotNull String recordPath, @NotNull String saveDir, @NotNull String path);
    public final native int downloadLocalRecord(@NotNull String serialNumber, int channel, @NotNull String recordPath, @NotNull String saveDir, @NotNull String path);
    public final native int downloadCloudRecord(@NotNull String serialNumber, int channel, @NotNull String recordPath, @NotNull String saveDir, @NotNull String path);
    public final native int cancelDownloadRecord(int handle);
    /**
     * The caller owns buffer and states its capacity in bufferSize, so the native side has a bound
     * for what it may write.
     */
    public final native int getLocalFileFirstFrame(@NotNull String path, @NotNull byte[] buffer,int bufferSize);
    @NotNull
    public final native LocalFileParam getLocalFileParam(@NotNull String path);
    ////////////////////////////////////////////////////////////////////// 音视频主动拉流解码///////////////////////////////////////////////////////////////////
    public final native long initVideoDecoder(int codecType);
    /**
     * Arrays are passed by reference, so native code can return frame bytes through temporary and
     * frame metadata through videoInfo alongside the int result.
     */
    public final native int getVideoFrame(int handle, int streamId, @NotNull byte[] temporary, @NotNull int[] videoInfo);
    /**
     * Every output plane and the fmt_width/fmt_height arrays are nullable, and decoder_context has
     * the long type that initVideoDecoder returns.
     */
    public final native int getVideoDecodedFrame(int h265, int temporal, long decoder_context, @Nullable byte[] dst_y, @Nullable byte[] dst_u, @Nullable byte[] dst_v, int dst_width, @Nullable int[] fmt_width, @Nullable int[] fmt_height);
    public final native int destroyVideoDecoder(long decoder_context);

    public final native int openMulMediaStream(@NotNull String serialNumber, int channel, int stream, int playWhere);
    public final native int destroy();

    /**
     * The StreamDescBean and the HumanRegion argument below are caller-created objects handed to
     * native code, which can fill them in place instead of returning a new object.
     */
    public final native int getStreamDesc(int handle, int streamType, @NotNull  StreamDescBean stream);
    public final native int getStreamRegionInfByTimeStamp(int handle,int timeOffset, @NotNull  HumanRegion streamDesc);
    public final native int setStreamReginModelOpenFlag(int handle,int reginModelFlag);

    public final native int getAudioFrame(int handle, @NotNull byte[] temporary, @NotNull int[] audioInfo);
    /**
     * dst_wav_buf is nullable and typed short[], matching 16-bit samples; decoder_context has the
     * long type returned by initAudioDecoder.
     */
    public final native int getAudioDecodedFrameEx(int handle, long decoder_context, @Nullable short[] dst_wav_buf);
    public final native long initAudioDecoder(int channels, int sample_rate, int bit_rate, int codec);
    public final native int destroyAudioDecoder(long decoder_context);



}
