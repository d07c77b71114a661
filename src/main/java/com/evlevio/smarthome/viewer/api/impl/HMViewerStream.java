/*
 * Wraps the native media player, media and streamer singletons behind the IHMViewerStream
 * interface, mostly forwarding calls while turning booleans into 1/0 flags and native results of 0
 * into true. The one piece of Java-side state is per-stream decoding: getStreamDesc creates native
 * audio and video decoders and stores them in decoderInfos, getYUV420DataWithHandle and
 * getAudioDecodedFrame look them up, and closeStreamWithHandle destroys and removes them.
 * getStreamDesc must therefore run on a stream before decoded frames can be read. In this class
 * every use of decoderInfos happens under a lock on the class object, and one shared instance is
 * handed out through the nested SingleFactory holder.
 */
package com.evlevio.smarthome.viewer.api.impl;

import com.evlevio.smarthome.viewer.api.IHMViewerStream;
import com.evlevio.smarthome.viewer.api.ITask;
import com.evlevio.smarthome.viewer.api.ZJLog;
import com.evlevio.smarthome.viewer.bean.config.AudioParamBean;
import com.evlevio.smarthome.viewer.bean.config.LocalFileParam;
import com.evlevio.smarthome.viewer.bean.config.StreamDescBean;
import com.evlevio.smarthome.viewer.bean.config.VideoParamBean;
import com.evlevio.smarthome.viewer.business.impl.NativeInternal;
import com.evlevio.smarthome.viewer.callback.IDownloadProgressCallback;
import com.evlevio.smarthome.viewer.constant.AVFlagEnum;
import com.evlevio.smarthome.viewer.constant.VideoEncTypeEnum;
import com.hm.pass.nativeimpl.NativeMedia;
import com.hm.pass.nativeimpl.NativeMediaPlayer;
import com.hm.pass.nativeimpl.NativeStreamer;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class HMViewerStream implements IHMViewerStream {

    public static final String TAG = "ZJViewerStreamImpl";

    /**
     * Read by getStreamDesc: when it is JPEG no video decoder is created, so it has to be set
     * through setVideoEncType before getStreamDesc runs.
     */
    public VideoEncTypeEnum videoEncType;

    /**
     * Private, so the only instance is the one SingleFactory creates.
     */
    private HMViewerStream() {
    }

    /**
     * Returns the instance created when SingleFactory is first used, the same object on every
     * call.
     */
    public static synchronized HMViewerStream getInstance() {
        return HMViewerStream.SingleFactory.getInstance();
    }

    @Override
    public void closeStreamWithHandle(int streamHandle) {
        // Uses stream id 0, which also closes the native stream before the decoders are released.
        closeStreamWithHandle(streamHandle, 0);
    }

    @Override
    public void closeStreamWithHandle(int streamHandle, int streamId) {
        // The native stream is closed only for id 0; a nonzero id releases just the decoders
        // stored under the summed key.
        if (streamId == 0) {
            NativeMediaPlayer.INSTANCE.closeStream(streamHandle);
        }
        //Last decoded YUV frame index
        lastFrameIndexes.remove(streamHandle);
        //Decoder
        synchronized (HMViewerStream.class) {
            // Decoders are keyed by handle plus id, the same sum getStreamDesc uses; for example,
            // handle 7 with id 0 gives key 7. When there is no entry there is nothing to destroy,
            // and the method returns.
            DecoderInfo decoderInfo = decoderInfos.get(streamHandle + streamId);
            if (decoderInfo == null) {
                return;
            }
            NativeMediaPlayer nativeMediaPlayer = NativeMediaPlayer.INSTANCE;
            nativeMediaPlayer.destroyVideoDecoder(decoderInfo.getVideoDecoder());
            nativeMediaPlayer.destroyAudioDecoder(decoderInfo.getAudioDecoder());
            // The entry is removed only after both native decoders are destroyed, and all of this
            // happens under the lock, so no other locked lookup in this class can see a
            // half-released entry.
            decoderInfos.remove(streamHandle + streamId);
        }
    }

    @Override
    public ITask downloadRecordEx(String recordUrl, String targetFilePath, String accessToken, String videoKey, IDownloadProgressCallback iDownloadCallBack) {
        // Defaults the channel to 0.
        return downloadRecordEx(recordUrl, targetFilePath, accessToken, 0, videoKey, iDownloadCallBack);
    }

    @Override
    public ITask downloadRecordEx(String recordUrl, String targetFilePath, String accessToken, int channelNum, String videoKey, IDownloadProgressCallback iDownloadCallBack) {
        // The id returned by the native download is used both as the task id and as the key under
        // which the task is registered with NativeInternal. The shared downloading flag is then
        // set.
        int requestId = NativeMediaPlayer.INSTANCE.downloadRecordEx(recordUrl, channelNum, targetFilePath, accessToken, videoKey);
        BaseTask task = new BaseTask(requestId, BaseTask.TASK_TYPE_DOWNLOAD_VIDEO, iDownloadCallBack);
        NativeInternal.getInstance().addCallback(requestId, task);
        NativeInternal.downloading = true;
        return task;
    }

    @Override
    public int encodeG711a(byte[] input, byte[] output) {
        // Defaults to no flush and a data length of 100.
        return encodeG711a(input, output, false, 100);
    }

    @Override
    public int encodeG711a(byte[] input, byte[] output, boolean flush, int dataLen) {
        // The flush flag goes to native code as 1 or 0, and the native return value is passed back
        // unchanged.
        return NativeStreamer.INSTANCE.encodeG711a(input, output, flush ? 1 : 0, dataLen);
    }

    @Override
    public int encodeG711u(byte[] input, byte[] output) {
        return encodeG711u(input, output, false, 100);
    }

    @Override
    public int encodeG711u(byte[] input, byte[] output, boolean flush, int dataLen) {
        return NativeStreamer.INSTANCE.encodeG711u(input, output, flush ? 1 : 0, dataLen);
    }

    @Override
    public boolean formatMp4MJpegToH264(String srcVideoPath, String dstVideoPath) {
        // True only when the native conversion returns 0.
        return (NativeMedia.INSTANCE.formatMp4MJpegToH264(srcVideoPath, dstVideoPath) == 0);
    }

    @Override
    public int getAudioDecodedFrame(int streamHandle, short[] pcmData) {
        synchronized (HMViewerStream.class) {
            // Looks up by the bare handle, which matches the key getStreamDesc stored only when it
            // was given channel 0. Returns -1 when no decoder exists.
            DecoderInfo decoderInfo = decoderInfos.get(streamHandle);
            if (decoderInfo == null) {
                return -1;
            }
            return NativeMediaPlayer.INSTANCE.getAudioDecodedFrameEx(streamHandle, decoderInfo.getAudioDecoder(), pcmData);
        }
    }

    @Override
    public int getAudioFrameWithHandle(int streamHandle, byte[] audioInfo, int[] audioSize) {
        return NativeMediaPlayer.INSTANCE.getAudioFrame(streamHandle, audioInfo, audioSize);
    }

    @Override
    public void getLocalFileFirstFrame(String fileName, byte[] buffer, int bufferSize) {
        // Rejects a null buffer here instead of passing it to native code.
        if (buffer == null) {
            throw new NullPointerException("getLocalFileFirstFrame frame can not be null");
        }
        NativeMediaPlayer.INSTANCE.getLocalFileFirstFrame(fileName, buffer, bufferSize);
    }

    @Override
    public LocalFileParam getLocalFileParam(String filePath) {
        return NativeMediaPlayer.INSTANCE.getLocalFileParam(filePath);
    }

    @Override
    public StreamDescBean getStreamDesc(int streamHandle) {
        // Uses channel 0, so the decoders are stored under the handle alone.
        return getStreamDesc(streamHandle, 0);
    }

    @Override
    public StreamDescBean getStreamDesc(int streamHandle, int channelNum) {
        // The native call fills this empty bean in place, and its video and audio parameters are
        // then read to build the decoders.
        StreamDescBean desc = new StreamDescBean();
        NativeMediaPlayer nativeMediaPlayer = NativeMediaPlayer.INSTANCE;
        nativeMediaPlayer.getStreamDesc(channelNum, streamHandle, desc);
        ZJLog.d(TAG, "getStreamDesc streamId = " + streamHandle + " camId = " + channelNum);
        DecoderInfo decoderInfo = new DecoderInfo();
        // With JPEG selected no video decoder is made, so videoDecoder stays 0 in the stored
        // entry.
        if (videoEncType != VideoEncTypeEnum.JPEG) {
            decoderInfo.setVideoDecoder(nativeMediaPlayer.initVideoDecoder(desc.getVideoParam().getEncodeType().intValue()));
        }
        // The depth passed to the audio decoder is reduced to 8 or 16 bits: any depth below 16
        // (say 12) becomes 8, and 16 or more (say 24) becomes 16.
        int depth = desc.getAudioParam().getDepth();
        decoderInfo.setAudioDecoder(nativeMediaPlayer.initAudioDecoder(desc.getAudioParam().getEncType().intValue(),
                desc.getAudioParam().getSampleRate(), desc.getAudioParam().getChannel()
                , depth < 16 ? 8 : 16));
        synchronized (HMViewerStream.class) {
            // Storing under handle plus channel replaces the decoders from an earlier call with
            // the same key. The old native decoders are destroyed here so that repeated calls do
            // not keep them allocated.
            DecoderInfo oldDecoderInfo = decoderInfos.put(streamHandle + channelNum, decoderInfo);
            if (oldDecoderInfo != null) {
                nativeMediaPlayer.destroyVideoDecoder(oldDecoderInfo.getVideoDecoder());
                nativeMediaPlayer.destroyAudioDecoder(oldDecoderInfo.getAudioDecoder());
            }
        }
        // When the native description reports 0 by 0, the caller gets 640 by 360 instead. This
        // happens after the decoders are built, so it does not affect them.
        if(desc.getVideoParam().getVideoHeight() == 0 && desc.getVideoParam().getVideoWidth() == 0) {
            desc.getVideoParam().setVideoHeight(360);
            desc.getVideoParam().setVideoWidth(640);
        }
        return desc;
    }

    @Override
    public StreamDescBean getStreamDesc(int streamHandle, int channelNum, int videoMode) {
        // videoMode is ignored; the description depends only on handle and channel.
        return getStreamDesc(streamHandle, channelNum);
    }

    @Override
    public int getVideoDataWithHandle(int streamHandle, byte[] oneFrameContext, int[] oneFrameSize) {
        // Uses video mode 0.
        return getVideoDataWithHandle(0, streamHandle, oneFrameContext, oneFrameSize);
    }

    @Override
    public int getVideoDataWithHandle(int videoMode, int streamHandle, byte[] oneFrameContext, int[] oneFrameSize) {
        // Returns the encoded frame straight from native code, so it needs no entry in
        // decoderInfos.
        return NativeMediaPlayer.INSTANCE.getVideoFrame(videoMode, streamHandle, oneFrameContext, oneFrameSize);
    }

    @Override
    public int getYUV420DataWithHandle(int streamHandle, byte[] oneFrameContextY, byte[] oneFrameContextU, byte[] oneFrameContextV, int[] oneWidths, int[] oneFrameSize) {
        // Uses video mode 0.
        return getYUV420DataWithHandle(0, streamHandle, oneFrameContextY, oneFrameContextU, oneFrameContextV, oneWidths, oneFrameSize);
    }

    @Override
    public int getYUV420DataWithHandle(int videoMode, int streamHandle, byte[] oneFrameContextY, byte[] oneFrameContextU, byte[] oneFrameContextV, int[] oneWidths, int[] oneFrameSize) {
        synchronized (HMViewerStream.class) {
            // Here the video mode takes the place of the channel in the key, so it matches a
            // getStreamDesc call whose channel equals this mode. Returns -1 when nothing is
            // stored.
            DecoderInfo decoderInfo = decoderInfos.get(streamHandle + videoMode);
            if (decoderInfo == null) {
                return -1;
            }
            long videoDecoder = decoderInfo.getVideoDecoder();
            // A stream with no earlier call starts from index 0.
            Integer nLastFrameId = lastFrameIndexes.get(streamHandle);
            if (nLastFrameId == null) {
                nLastFrameId = 0;
            }
            int errorCode = (NativeMediaPlayer.INSTANCE.getVideoDecodedFrame(videoMode, streamHandle, videoDecoder, oneFrameContextY, oneFrameContextU, oneFrameContextV, nLastFrameId, oneWidths, oneFrameSize));
            // Whatever the native call left in oneWidths[0] is stored per handle and passed as the
            // last frame index on the next call, until closeStreamWithHandle clears it. oneWidths
            // must therefore have at least one element.
            lastFrameIndexes.put(streamHandle, oneWidths[0]);
            return errorCode;

        }

    }

    /**
     * Native decoder pairs keyed by stream handle plus channel or video mode.
     */
    public Map<Integer, DecoderInfo> decoderInfos = new ConcurrentHashMap<>();
    /**
     * Last frame index per stream handle, fed back to the native decoder by
     * getYUV420DataWithHandle.
     */
    public Map<Integer, Integer> lastFrameIndexes = new ConcurrentHashMap<>();

    @Override
    public int openCloudOrCardStream(String url, String token) {
        // Type 0 by default. This method and openRecordStream end in the same native call.
        return NativeMediaPlayer.INSTANCE.openRecordStreamEx(url, 0, token);
    }

    @Override
    public int openCloudOrCardStream(String url, int type, String token) {
        return NativeMediaPlayer.INSTANCE.openRecordStreamEx(url, type, token);
    }

    @Override
    public int openCloudStream(String url, String token) {
        return NativeMediaPlayer.INSTANCE.openCloudStream(url, 0, token);
    }

    @Override
    public int openCloudStream(String url, int type, String token) {
        return NativeMediaPlayer.INSTANCE.openCloudStream(url, type, token);
    }

    @Override
    public int openFLVStream(String hardwareCode) {
        return NativeMediaPlayer.INSTANCE.createFLVStream(hardwareCode);
    }

    @Override
    public int openLiveStream(String decoderVendorID, int nChannel, int nSubType) {
        // Fills in stream type 0 and, through the next overload, playback off.
        return openLiveStream(decoderVendorID, nChannel, 0, nSubType);
    }

    @Override
    public int openLiveStream(String decoderVendorID, int nChannel, int nStreaType, int nSubType) {
        return openLiveStream(decoderVendorID, nChannel, nStreaType, nSubType, false);
    }

    @Override
    public int openLiveStream(String decoderVendorID, int nChannel, int nStreaType, int nSubType, boolean enablePlayBack) {
        // The playback flag reaches native code as 1 or 0.
        return NativeMediaPlayer.INSTANCE.openLiveStreamEx(decoderVendorID, nChannel, nStreaType, nSubType, enablePlayBack ? 1 : 0);
    }

    @Override
    public int openLocalRecordStream(String recordPath) {
        return NativeMediaPlayer.INSTANCE.openLocalFileStream(recordPath);
    }

    @Override
    public int openMulMediaStream(String decoderVendorID, int nChannel, int nStreaType, int nSubType) {
        return NativeMediaPlayer.INSTANCE.openMulMediaStream(decoderVendorID, nChannel, nStreaType, nSubType);
    }

    @Override
    public int openRecordStream(String url, String videoKey) {
        return NativeMediaPlayer.INSTANCE.openRecordStreamEx(url, 0, videoKey);
    }

    @Override
    public int openRecordStream(String url, int type, String videoKey) {
        return NativeMediaPlayer.INSTANCE.openRecordStreamEx(url, type, videoKey);
    }

    @Override
    public void pauseStreamWithHandle(int streamHandle) {
        // Pauses both audio and video.
        pauseStreamWithHandle(streamHandle, AVFlagEnum.VIDEO_AUDIO);
    }

    @Override
    public void pauseStreamWithHandle(int streamHandle, AVFlagEnum av) {
        NativeMediaPlayer.INSTANCE.pauseStream(streamHandle, av.getType());
    }

    @Override
    public int resampleMp4File(String inputFile, int x, int y) {
        return NativeMedia.INSTANCE.resampleMp4File(inputFile, x, y);
    }

    @Override
    public void resumeStreamWithHandle(int streamHandle) {
        // Resumes both audio and video.
        resumeStreamWithHandle(streamHandle, AVFlagEnum.VIDEO_AUDIO);
    }

    @Override
    public void resumeStreamWithHandle(int streamHandle, AVFlagEnum av) {
        NativeMediaPlayer.INSTANCE.resumeStream(streamHandle, av.getType());
    }

    @Override
    public boolean seekLocalFileStream(int streamHandlem, int seekTime) {
        // True only when the native seek returns 0.
        return (NativeMediaPlayer.INSTANCE.seekLocalFileStream(streamHandlem, seekTime) == 0);
    }

    @Override
    public int setPushVideoStream(int videoStreamCnt, int videoWidth, int videoHeight, VideoEncTypeEnum encType) {
        // Builds a parameter bean from the width, height and encoder type and returns the native
        // result. The overload below passes a bean built by the caller and discards the result.
        VideoParamBean videoParamBean = new VideoParamBean();
        videoParamBean.setVideoWidth(videoWidth);
        videoParamBean.setVideoHeight(videoHeight);
        videoParamBean.setEncodeType(encType.intValue());
        return NativeStreamer.INSTANCE.setPushVideoParam(videoStreamCnt, videoParamBean);
    }

    @Override
    public void setPushVideoStream(int videoStreamCnt, VideoParamBean videoParamBean) {
        NativeStreamer.INSTANCE.setPushVideoParam(videoStreamCnt, videoParamBean);
    }

    @Override
    public void setPushAudioParam(AudioParamBean audioParamBean) {
        // A null bean makes this call do nothing.
        if (audioParamBean == null)
            return;
        NativeStreamer.INSTANCE.setPushAudioParam(audioParamBean.getSampleRate(), audioParamBean.getChannel(), audioParamBean.getDepth(), audioParamBean.getEncType().intValue());
    }

    @Override
    public int setStreamPlayScale(int streamHandle, int videoMode, double scale) {
        return NativeMediaPlayer.INSTANCE.setStreamPlayScale(streamHandle, videoMode, scale);
    }

    @Override
    public void setVideoEncType(VideoEncTypeEnum videoEncType) {
        // Only later getStreamDesc calls are affected; decoders already made are kept.
        this.videoEncType = videoEncType;
    }

    @Override
    public int setVideoStreamCount(int videoStreamCnt) {
        return NativeStreamer.INSTANCE.setStreamCnt(videoStreamCnt);
    }

    @Override
    public int startPushAudioStream(String vuId) {
        // Audio and video push use one native call and differ only in the last argument, -1 here
        // and 0 for video.
        return NativeMediaPlayer.INSTANCE.startPushStream(vuId, 0, -1);
    }

    @Override
    public int startPushVideoStream(String vuId) {
        return NativeMediaPlayer.INSTANCE.startPushStream(vuId, 0, 0);
    }

    @Override
    public void startRecordLiveStreamWithHandle(int streamHanle, String filePath) {
        NativeMediaPlayer.INSTANCE.startRecordMP4(streamHanle, filePath);
    }

    @Override
    public void stopRecordLiveStreamWithHandle(int streamHanle) {
        NativeMediaPlayer.INSTANCE.stopRecordMP4(streamHanle);
    }

    @Override
    public int writePushAudioFrame(short[] pcmData, int size, int timestamp) {
        // Checked here as well, so a bad frame returns -1 before the call defaults to G.711u
        // encoding.
        if (pcmData == null || size <= 0)
            return -1;
        return writePushAudioFrame(pcmData, size, true, timestamp);
    }

    @Override
    public int writePushAudioFrame(short[] pcmData, int size, boolean encodeG711U, int timestamp) {
        if (pcmData == null || size <= 0)
            return -1;
        // The encoding choice reaches native code as 1 or 0.
        return NativeStreamer.INSTANCE.writePushAudioFrame(pcmData, size, encodeG711U ? 1 : 0, timestamp);
    }

    @Override
    public int writePushVideoFrame(int streamHanle, byte[] h264Data, int size, int timestamp) {
        return NativeStreamer.INSTANCE.writePushVideoFrame(streamHanle, h264Data, size, timestamp);
    }

    public static class SingleFactory {
        /**
         * Created when SingleFactory is first used, which happens through getInstance.
         */
        public static final HMViewerStream instance = new HMViewerStream();

        public static HMViewerStream getInstance() {
            return instance;
        }
    }

    /**
     * Holds the pair of native decoder handles for one key; a handle that is never set stays 0.
     */
    public class DecoderInfo {
        public long videoDecoder;
        public long audioDecoder;

        public long getAudioDecoder() {
            return audioDecoder;
        }

        public long getVideoDecoder() {
            return videoDecoder;
        }

        public void setAudioDecoder(long audioDecoder) {
            this.audioDecoder = audioDecoder;
        }

        public void setVideoDecoder(long videoDecoder) {
            this.videoDecoder = videoDecoder;
        }

        @Override
        public String toString() {
            return "DecoderInfo{" +
                    "videoDecoder=" + videoDecoder +
                    ", audioDecoder=" + audioDecoder +
                    '}';
        }
    }
}
