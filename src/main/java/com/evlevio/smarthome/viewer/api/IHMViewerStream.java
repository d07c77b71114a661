/*
 * Declares the SDK's stream operations. The open methods start a stream from a live device, cloud
 * or card playback, a local record, an FLV source or a multi-media source, and return an int
 * handle. Frame reads, pause and resume, seek, play speed, live recording and close then take that
 * handle. A separate group sets up and feeds pushed audio and video by vuId without any handle. It
 * also declares G.711 encoders, record download returning a cancellable ITask, and MP4 conversion
 * helpers.
 */
package com.evlevio.smarthome.viewer.api;

import com.evlevio.smarthome.viewer.bean.config.AudioParamBean;
import com.evlevio.smarthome.viewer.bean.config.LocalFileParam;
import com.evlevio.smarthome.viewer.bean.config.StreamDescBean;
import com.evlevio.smarthome.viewer.bean.config.VideoParamBean;
import com.evlevio.smarthome.viewer.callback.IDownloadProgressCallback;
import com.evlevio.smarthome.viewer.constant.AVFlagEnum;
import com.evlevio.smarthome.viewer.constant.VideoEncTypeEnum;

/**
 * 流媒体相关操作接口: 打开/关闭流、取音视频帧、推流和录像。
 * Streams are identified by the int handle returned from the open methods.
 */
public interface IHMViewerStream {

    /**
     * 关闭流
     */
    void closeStreamWithHandle(int streamHandle);

    /**
     * Same as the handle-only close, but it also names a streamId.
     */
    void closeStreamWithHandle(int streamHandle, int streamId);

    /**
     * 下载录像文件
     */
    ITask downloadRecordEx(String recordUrl, String targetFilePath, String accessToken, String videoKey, IDownloadProgressCallback iDownloadCallBack);

    /**
     * Adds a channel number to the five-argument download; the returned ITask's cancelRequest
     * stops the request.
     */
    ITask downloadRecordEx(String recordUrl, String targetFilePath, String accessToken, int channelNum, String videoKey, IDownloadProgressCallback iDownloadCallBack);

    /**
     * 将PCM格式语音数据转成G711A
     *
     * @return 转换后的长度
     */
    int encodeG711a(byte[] input, byte[] output);

    /**
     * The two-argument form's contract plus an explicit input length and a flush flag.
     */
    int encodeG711a(byte[] input, byte[] output, boolean flush, int dataLen);

    /**
     * 将PCM格式语音数据转成G711U
     *
     * @return 转换后的长度
     */
    int encodeG711u(byte[] input, byte[] output);

    /**
     * The μ-law counterpart of the four-argument encodeG711a.
     */
    int encodeG711u(byte[] input, byte[] output, boolean flush, int dataLen);

    /**
     * Converts an MJPEG MP4 at srcVideoPath into H.264 at dstVideoPath and reports the outcome as
     * a boolean.
     */
    boolean formatMp4MJpegToH264(String srcVideoPath, String dstVideoPath);

    /**
     * 获取解码后的音频数据
     */
    int getAudioDecodedFrame(int streamHandle, short[] pcmData);

    /**
     * 获取一帧音频数据
     */
    int getAudioFrameWithHandle(int streamHandle, byte[] audioInfo, int[] audioSize);

    /**
     * Returns nothing, so the caller sees only what is written into buffer, whose size it passes
     * as bufferSize.
     */
    void getLocalFileFirstFrame(String fileName, byte[] buffer, int bufferSize);

    /**
     * 获取本地文件参数
     */
    LocalFileParam getLocalFileParam(String filePath);

    /**
     * 获取流描述信息
     */
    StreamDescBean getStreamDesc(int streamHandle);

    /**
     * Narrows the description to one channel.
     */
    StreamDescBean getStreamDesc(int streamHandle, int channelNum);

    /**
     * Narrows the description to one channel and video mode.
     */
    StreamDescBean getStreamDesc(int streamHandle, int channelNum, int videoMode);

    /**
     * 获取一帧视频数据
     */
    int getVideoDataWithHandle(int streamHandle, byte[] oneFrameContext, int[] oneFrameSize);

    /**
     * videoMode comes before streamHandle here; both are ints, so swapped arguments still compile.
     */
    int getVideoDataWithHandle(int videoMode, int streamHandle, byte[] oneFrameContext, int[] oneFrameSize);

    /**
     * 获取一帧解码后的YUV420数据
     */
    int getYUV420DataWithHandle(int streamHandle, byte[] oneFrameContextY, byte[] oneFrameContextU, byte[] oneFrameContextV, int[] oneWidths, int[] oneFrameSize);

    /**
     * As with getVideoDataWithHandle, videoMode leads and the handle comes second; Y, U and V go
     * into separate arrays, while widths and sizes come back through the int arrays.
     */
    int getYUV420DataWithHandle(int videoMode, int streamHandle, byte[] oneFrameContextY, byte[] oneFrameContextU, byte[] oneFrameContextV, int[] oneWidths, int[] oneFrameSize);

    /**
     * 打开云存储或存储卡回放流
     */
    int openCloudOrCardStream(String url, String token);

    /**
     * Adds a type selector to the two-argument open.
     */
    int openCloudOrCardStream(String url, int type, String token);

    /**
     * 打开云存储回放流
     */
    int openCloudStream(String url, String token);

    /**
     * Adds a type selector to openCloudStream(url, token).
     */
    int openCloudStream(String url, int type, String token);

    /**
     * Opens by hardware code rather than by URL or channel.
     */
    int openFLVStream(String hardwareCode);

    /**
     * 打开实时流
     */
    int openLiveStream(String decoderVendorID, int nChannel, int nSubType);

    /**
     * Adds nStreaType between channel and sub type.
     */
    int openLiveStream(String decoderVendorID, int nChannel, int nStreaType, int nSubType);

    /**
     * Adds an enablePlayBack switch to the four-argument form.
     */
    int openLiveStream(String decoderVendorID, int nChannel, int nStreaType, int nSubType, boolean enablePlayBack);

    /**
     * 打开本地录像文件流
     */
    int openLocalRecordStream(String recordPath);

    /**
     * Takes the same four parameters as openLiveStream(decoderVendorID, nChannel, nStreaType,
     * nSubType).
     */
    int openMulMediaStream(String decoderVendorID, int nChannel, int nStreaType, int nSubType);

    /**
     * 打开存储卡回放流
     */
    int openRecordStream(String url, String videoKey);

    /**
     * Adds a type selector to openRecordStream(url, videoKey).
     */
    int openRecordStream(String url, int type, String videoKey);

    /**
     * 暂停流
     */
    void pauseStreamWithHandle(int streamHandle);

    /**
     * Adds an AVFlagEnum, which the handle-only pause does not take.
     */
    void pauseStreamWithHandle(int streamHandle, AVFlagEnum av);

    /**
     * Takes the input path and two ints named x and y, and returns an int result code.
     */
    int resampleMp4File(String inputFile, int x, int y);

    /**
     * 恢复流
     */
    void resumeStreamWithHandle(int streamHandle);

    /**
     * Adds an AVFlagEnum, which the handle-only resume does not take.
     */
    void resumeStreamWithHandle(int streamHandle, AVFlagEnum av);

    /**
     * 本地文件流跳转
     */
    boolean seekLocalFileStream(int streamHandlem, int seekTime);

    /**
     * This form returns an int and takes width, height and encoding type directly.
     */
    int setPushVideoStream(int videoStreamCnt, int videoWidth, int videoHeight, VideoEncTypeEnum encType);

    /**
     * This form takes a VideoParamBean and returns nothing.
     */
    void setPushVideoStream(int videoStreamCnt, VideoParamBean videoParamBean);

    /**
     * Sets the audio parameters for the pushed audio stream.
     */
    void setPushAudioParam(AudioParamBean audioParamBean);

    /**
     * 设置回放倍速
     */
    int setStreamPlayScale(int streamHandle, int videoMode, double scale);

    /**
     * Sets the encoding type apart from setPushVideoStream.
     */
    void setVideoEncType(VideoEncTypeEnum videoEncType);

    /**
     * Sets the stream count apart from setPushVideoStream and returns an int.
     */
    int setVideoStreamCount(int videoStreamCnt);

    /**
     * 开始推送音频流
     */
    int startPushAudioStream(String vuId);

    /**
     * The video counterpart of startPushAudioStream, keyed by the same vuId.
     */
    int startPushVideoStream(String vuId);

    /**
     * 开始/停止实时流录像
     */
    void startRecordLiveStreamWithHandle(int streamHanle, String filePath);

    /**
     * Ends recording started by startRecordLiveStreamWithHandle on the same handle.
     */
    void stopRecordLiveStreamWithHandle(int streamHanle);

    /**
     * 写入一帧推送音频
     */
    int writePushAudioFrame(short[] pcmData, int size, int timestamp);

    /**
     * Adds encodeG711U, which picks the encoding of the pushed audio.
     */
    int writePushAudioFrame(short[] pcmData, int size, boolean encodeG711U, int timestamp);

    /**
     * Unlike the audio writes, a video frame names its stream handle, along with its size and
     * timestamp.
     */
    int writePushVideoFrame(int streamHanle, byte[] h264Data, int size, int timestamp);
}
