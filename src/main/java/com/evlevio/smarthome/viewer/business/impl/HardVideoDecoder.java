/*
 * Wraps one Android MediaCodec video decoder for AVC or HEVC streams and copies each decoded
 * frame's YUV planes into byte arrays supplied by the caller. A constructor creates the codec and
 * picks a color format; configureAndStart must then be called with the frame size before any
 * decode method, and release ends its use. The decode methods share the codec, bufferInfo,
 * colorFormat and isSemiPlanar fields. Each feeds one compressed frame through blocking dequeue
 * calls and copies any ready output. When the decoder reports a new output format, they recompute
 * isSemiPlanar and tell the registered listener, so the consumer can switch between two-plane and
 * three-plane layouts.
 */
package com.evlevio.smarthome.viewer.business.impl;

import android.annotation.TargetApi;
import android.media.Image;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaCodecInfo.CodecCapabilities;
import android.media.MediaCodecList;
import android.media.MediaFormat;
import android.os.Build;
import android.util.Log;

import com.evlevio.smarthome.viewer.api.ZJLog;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public final class HardVideoDecoder extends MediaCodec.Callback implements GLRenderer.PlaneDecoder {

    /**
     * Codec names that createCodec asks for by exact name when DecoderExtKt reports them as
     * supported; findDecoderName matches them as substrings of listed codec names.
     */
    public static final String H264_DECODER_NAME = "OMX.google.h264.decoder";
    public static final String HEVC_DECODER_NAME = "OMX.google.hevc.decoder";

    /**
     * The decode methods wait up to one second for a free input buffer, but only 1 ms for output,
     * so decodeFrameToPlanes often returns before the frame it just queued has been decoded.
     */
    public static final long INPUT_TIMEOUT_US = 1000000L;
    public static final long OUTPUT_TIMEOUT_US = 1000L;

    public final String logTag = "HardDecoder";
    public String mimeType;
    public boolean isHevc = false;

    /**
     * Requested in configureAndStart and replaced when the decoder reports a different output
     * color format; isSemiPlanar is always recomputed from it and decides whether planes 0 and 1
     * (Y and interleaved UV) or planes 0, 1 and 2 (Y, U, V) are copied.
     */
    public int colorFormat;
    public boolean isSemiPlanar;

    /**
     * Counts the images copied by decodeFrameToPlanes and is set to -1 on any failure, then
     * returned as is. After frameCount reaches 5 and an error sets it to -1, the next copied image
     * increments it to 0, not 6.
     */
    public int frameCount = 0;
    /**
     * Only stored and written to log messages; no decode path branches on it.
     */
    public boolean isBottom;

    public static final String MIME_AVC = "video/avc";
    public static final String MIME_HEVC = "video/hevc";

    public MediaCodec codec;
    public MediaCodec.BufferInfo bufferInfo;

    /**
     * Both constructors derive mimeType from isHevc before creating the codec; this one passes
     * isBottom as false.
     */
    public HardVideoDecoder(boolean isHevc) {
        this.isHevc = isHevc;
        mimeType = isHevc ? MIME_HEVC : MIME_AVC;
        createCodec(mimeType, false);
    }

    public HardVideoDecoder(boolean isHevc,boolean isBottom) {
        this.isHevc = isHevc;
        mimeType = isHevc ? MIME_HEVC : MIME_AVC;
        createCodec(mimeType, isBottom);
    }

    /**
     * Prefers the named codec from H264_DECODER_NAME or HEVC_DECODER_NAME when
     * DecoderExtKt.isSupportGoogleDecoder accepts it and DecoderExtKt.isHarmonyOS returns false;
     * otherwise lets MediaCodec pick any decoder for the MIME type. Every exception is logged and
     * swallowed, so the constructor never reports failure and codec may stay null; release, flush
     * and start check codec for null first.
     */
    public void createCodec(String mimeType, boolean isBottom) {
        this.isBottom = isBottom;
        try {
            bufferInfo = new MediaCodec.BufferInfo();
            String decodeName = MIME_HEVC.equals(mimeType) ? HEVC_DECODER_NAME : H264_DECODER_NAME;
            boolean isSupportGoogleDecoder = DecoderExtKt.isSupportGoogleDecoder(decodeName);
            if (!DecoderExtKt.isHarmonyOS() && isSupportGoogleDecoder) {
                ZJLog.i("GLRendererHard", "MediaCodec.createByCodecName(decodeName) decodeName = " + decodeName + " isBottom = " + isBottom);
                codec = MediaCodec.createByCodecName(decodeName);
            } else {
                ZJLog.i("GLRendererHard", "MediaCodec.createDecoderByType(mimeType) mimeType = " + mimeType + " isBottom = " + isBottom);
                codec = MediaCodec.createDecoderByType(mimeType);
            }
            // When getCodecInfo returns null, colorFormat keeps its default 0 and isSemiPlanar
            // stays false, so configureAndStart then requests format 0.
            MediaCodecInfo codecInfo = codec.getCodecInfo();
            if (codecInfo != null) {
                colorFormat = chooseColorFormat(codecInfo, mimeType);
                isSemiPlanar = isSemiPlanarColorFormat(colorFormat);
                ZJLog.i("GLRendererHard", "create MediaCodec isBottom = " + isBottom + " codecInfo = " + codecInfo.getName() + " isEncoder = " + codecInfo.isEncoder() + " isSemiPlanarYUV = " + isSemiPlanar + " SupportTypes = " + Arrays.toString(codecInfo.getSupportedTypes()));
            } else {
                ZJLog.i("GLRendererHard", "create MediaCodec codecInfo = null isBottom = " + isBottom);
            }
        } catch (Exception e) {
            e.printStackTrace();
            ZJLog.e("GLRendererHard", "init hard decoder failed:" + e);
        }
    }

    /**
     * Gathers every decoder whose supported types contain mimeType, logs each one, and returns the
     * first whose name contains the Google codec name for the current stream type; returns an
     * empty string when none matches.
     */
    public String findDecoderName() {
        List<MediaCodecInfo> allHardwareHevcDecoders = new ArrayList<MediaCodecInfo>();
        MediaCodecList codecList = new MediaCodecList(MediaCodecList.REGULAR_CODECS);
        MediaCodecInfo[] infos = codecList.getCodecInfos();
        for (MediaCodecInfo codecInfo : infos) {
            if (codecInfo.isEncoder()) {
                continue;
            }
            String[] types = codecInfo.getSupportedTypes();
            for (String type : types) {
                // A substring test rather than equality, so any type string that contains the MIME
                // type is accepted; break stops after the first match so a codec is added once.
                if (type.contains(mimeType)) {
                    allHardwareHevcDecoders.add(codecInfo);
                    break;
                }
            }
        }
        for (MediaCodecInfo codecInfo2 : allHardwareHevcDecoders) {
            ZJLog.i("OTTSupportCodec", "CodecInfoInstance codecInfo " + codecInfo2.getName() + " encoder = " + codecInfo2.isEncoder() + " SupportTypes = " + Arrays.toString(
                    codecInfo2.getSupportedTypes()));
            boolean isHevcHard = isHevc && codecInfo2.getName().contains(HEVC_DECODER_NAME);
            boolean isAvcHard = !isHevc && codecInfo2.getName().contains(H264_DECODER_NAME);
            if (isHevcHard || isAvcHard) {
                return codecInfo2.getName();
            }
        }
        return "";
    }

    /**
     * Must run after the constructor and before any decode method. The output surface is null, so
     * decoded frames are read back with getOutputImage instead of being drawn. The requested color
     * format is the one picked in createCodec.
     */
    public void configureAndStart(int width, int height) {
        MediaFormat format = MediaFormat.createVideoFormat(mimeType, width, height);
        format.setInteger(MediaFormat.KEY_COLOR_FORMAT, colorFormat);
        ZJLog.i(logTag, "format:" + format);
        codec.configure(format, null, null, 0);
        codec.start();
    }

    /**
     * Accepts the standard planar, packed planar, semi-planar, packed semi-planar and flexible YUV
     * 4:2:0 constants, plus the one vendor value COLOR_FORMAT_6; chooseColorFormat returns the
     * first format in its sorted list that passes this test.
     */
    public boolean isUsableColorFormat(int colorFormat) {
        if (colorFormat == CodecCapabilities.COLOR_FormatYUV420Planar
                || colorFormat == CodecCapabilities.COLOR_FormatYUV420PackedPlanar
                || colorFormat == CodecCapabilities.COLOR_FormatYUV420SemiPlanar
                || colorFormat == CodecCapabilities.COLOR_FormatYUV420PackedSemiPlanar
                || colorFormat == CodecCapabilities.COLOR_FormatYUV420Flexible
                || colorFormat == ColorFormat.COLOR_FORMAT_6) {
            return true;
        }
        return false;

    }

    /**
     * Decides which copy path the decode methods take. COLOR_FORMAT_1 to COLOR_FORMAT_11 and the
     * four semi-planar constants give true. Every other value gives false and is copied as three
     * separate planes, including COLOR_FormatYUV420Flexible, COLOR_FORMAT_12 to COLOR_FORMAT_14
     * and 0.
     */
    public boolean isSemiPlanarColorFormat(int colorFormat) {
        switch (colorFormat) {
            case ColorFormat.COLOR_FORMAT_1:
            case ColorFormat.COLOR_FORMAT_2:
            case ColorFormat.COLOR_FORMAT_3:
            case ColorFormat.COLOR_FORMAT_4:
            case ColorFormat.COLOR_FORMAT_5:
            case ColorFormat.COLOR_FORMAT_6:
            case ColorFormat.COLOR_FORMAT_7:
            case ColorFormat.COLOR_FORMAT_8:
            case ColorFormat.COLOR_FORMAT_9:
            case ColorFormat.COLOR_FORMAT_10:
            case ColorFormat.COLOR_FORMAT_11:
            case CodecCapabilities.COLOR_QCOM_FormatYUV420SemiPlanar:
            case CodecCapabilities.COLOR_TI_FormatYUV420PackedSemiPlanar:
            case CodecCapabilities.COLOR_FormatYUV420SemiPlanar:
            case CodecCapabilities.COLOR_FormatYUV420PackedSemiPlanar:
                return true;
            case CodecCapabilities.COLOR_FormatYUV420Planar:
            case CodecCapabilities.COLOR_FormatYUV420PackedPlanar:
                return false;
        }
        return false;
    }

    /**
     * An exception from stop is caught on its own so that release still runs. Setting codec to
     * null makes a second call a no-op.
     */
    public void release() {
        try {
            if (null != codec) {
                ZJLog.i(logTag, "release mediacodec isBottom = " + isBottom);
                try {
                    codec.stop();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                codec.release();
                codec = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Walks the indexed codec list and returns the first encoder with a type equal to mimeType,
     * ignoring case, or null when there is none.
     */
    public MediaCodecInfo findEncoderByType(String mimeType) {
        int numCodecs = MediaCodecList.getCodecCount();
        for (int i = 0; i < numCodecs; i++) {
            MediaCodecInfo codecInfo = MediaCodecList.getCodecInfoAt(i);
            if (codecInfo.isEncoder()) {
                String[] types = codecInfo.getSupportedTypes();
                for (String type : types) {
                    if (type.equalsIgnoreCase(mimeType)) {
                        return codecInfo;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Two device models, matched as substrings of Build.MODEL, are forced to
     * COLOR_FormatYUV420SemiPlanar without consulting the codec. Otherwise the codec's formats are
     * sorted by numeric value and the first usable one wins. When a codec offers both
     * COLOR_FormatYUV420Planar (19) and COLOR_FormatYUV420SemiPlanar (21), 19 comes first, so the
     * planar format is requested.
     */
    public int chooseColorFormat(MediaCodecInfo codecInfo, String mimeType) {
        if (Build.MODEL.contains("FLA-AL10") || Build.MODEL.contains("PDNM00")) {
            ZJLog.e(logTag, "use format 21 MODEL:" + Build.MODEL);
            return CodecCapabilities.COLOR_FormatYUV420SemiPlanar;
        }

        int[] colorFormats = codecInfo.getCapabilitiesForType(mimeType).colorFormats;
        Arrays.sort(colorFormats);
        for (int format : colorFormats) {
            if (isUsableColorFormat(format)) {
                return format;
            }
        }
        ZJLog.e(logTag, "couldn't find a good color format for " + codecInfo.getName() + " / " + mimeType);
        // COLOR_FormatYUV420Flexible is not in the semi-planar set, so this fallback sends
        // decoding down the three-plane copy path until the output format says otherwise.
        return CodecCapabilities.COLOR_FormatYUV420Flexible;
    }

    /**
     * Calls the listener at once with the current isSemiPlanar, so the consumer starts with the
     * layout chosen in createCodec. It has to be set before decoding, because both format-change
     * branches call mOnMediaFormatChangedListener without a null check.
     */
    public void setOnMediaFormatChangedListener(OnMediaFormatChangedListener onMediaFormatChangedListener) {
        mOnMediaFormatChangedListener = onMediaFormatChangedListener;
        mOnMediaFormatChangedListener.onMediaFormatChanged(isSemiPlanar);
    }

    public OnMediaFormatChangedListener mOnMediaFormatChangedListener;

    public interface OnMediaFormatChangedListener {
        void onMediaFormatChanged(boolean isSemiPlanarYUV);
    }

    public void logSupportedColorFormats(int[] colorFormats) {
        for (int colorFormat : colorFormats) {
            ZJLog.i(logTag, "showSupportedColorFormat: " + colorFormat + "\t");
        }
    }

    /**
     * Queues one input frame, or an end-of-stream marker when length is negative, then makes a
     * single output attempt. It returns -2 when no input buffer frees up within a second and -1
     * for a null input buffer. Otherwise it returns frameCount, which is -1 when no image was
     * copied this call. Semi-planar output goes to yPlane and yuvData; planar output goes to
     * yPlane, uPlane and vPlane.
     */
    public int decodeFrameToPlanes(byte[] data, int length, long timeUs, byte[] yPlane, byte[] uPlane, byte[] vPlane, byte[] yuvData, int[] imgSize) {
        try {
            int inputBufferId = codec.dequeueInputBuffer(INPUT_TIMEOUT_US);
            if (inputBufferId < 0) {
                ZJLog.e(logTag, "decodeFramesToImage: inputBufferId cant be used, switch soft decoder!");
                return -2;
            }
            ByteBuffer inputBuffer = codec.getInputBuffer(inputBufferId);
            if (inputBuffer != null) {
                inputBuffer.clear();
                if (length < 0) {
                    codec.queueInputBuffer(inputBufferId, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                } else {
                    // If length exceeds the input buffer's capacity, put throws
                    // BufferOverflowException; the catch below turns that into a return of -1.
                    inputBuffer.put(data, 0, length);
                    codec.queueInputBuffer(inputBufferId, 0, length, timeUs, 0);
                }

                // Because of decoder latency, a buffer returned here may belong to an earlier
                // input frame, not to the one just queued.
                int outputBufferId = codec.dequeueOutputBuffer(bufferInfo, OUTPUT_TIMEOUT_US);
                if (outputBufferId >= 0) {
                    // outputbuffer is ready to be processed or rendered.
                    if (bufferInfo.size > 0) {
                        frameCount++;
                        Image image = codec.getOutputImage(outputBufferId);
                        if (image != null) {
                            Image.Plane[] planes = image.getPlanes();
                            if (isSemiPlanar) {
                                ByteBuffer yBuffer = planes[0].getBuffer();
                                ByteBuffer uvBuffer = planes[1].getBuffer();
                                int ysize = yBuffer.remaining();
                                int uvsize = uvBuffer.remaining();

                                // Copies whichever is smaller, the bytes left in the plane or the
                                // array. With 2,088,960 bytes remaining and a 1920x1080 yPlane of
                                // 2,073,600 bytes, only 2,073,600 are copied. Row stride is not
                                // consulted, so any row padding the codec adds is copied along
                                // with the pixels.
                                if (ysize < yPlane.length) {
                                    yBuffer.get(yPlane, 0, ysize);
                                } else {
                                    yBuffer.get(yPlane);
                                }
                                // The interleaved UV plane is written into yuvData, not uPlane or
                                // vPlane, which stay untouched on this path.
                                if (uvsize < yuvData.length) {
                                    uvBuffer.get(yuvData, 0, uvsize);
                                } else {
                                    uvBuffer.get(yuvData);
                                }
                            } else {
                                ByteBuffer yBuffer = planes[0].getBuffer();
                                ByteBuffer uBuffer = planes[1].getBuffer();
                                ByteBuffer vBuffer = planes[2].getBuffer();
                                int ysize = yBuffer.remaining();
                                int usize = uBuffer.remaining();
                                int vsize = vBuffer.remaining();
                                if (ysize < yPlane.length) {
                                    yBuffer.get(yPlane, 0, ysize);
                                } else {
                                    yBuffer.get(yPlane);
                                }
                                if (usize < uPlane.length) {
                                    uBuffer.get(uPlane, 0, usize);
                                } else {
                                    uBuffer.get(uPlane);
                                }
                                if (vsize < vPlane.length) {
                                    vBuffer.get(vPlane, 0, vsize);
                                } else {
                                    vBuffer.get(vPlane);
                                }
                            }
                            // The right and bottom edges of the crop rectangle equal the visible
                            // width and height only when the crop starts at 0,0.
                            imgSize[0] = image.getCropRect().right;
                            imgSize[1] = image.getCropRect().bottom;
                            image.close();
                        } else {
                            ZJLog.e(logTag, "decodeFramesToImage: image is null");
                            frameCount = -1;
                        }
                        codec.releaseOutputBuffer(outputBufferId, bufferInfo.size != 0);
                    } else {
                        ZJLog.e(logTag, "decodeFramesToImage: bufferInfo.size < 0 ");
                        codec.releaseOutputBuffer(outputBufferId, false);
                    }
                } else if (outputBufferId == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                    MediaFormat outputFormat = codec.getOutputFormat();
                    int newColorFormat = outputFormat.getInteger(MediaFormat.KEY_COLOR_FORMAT);
                    if (colorFormat != newColorFormat) {
                        colorFormat = newColorFormat;
                        isSemiPlanar = isSemiPlanarColorFormat(colorFormat);
                        mOnMediaFormatChangedListener.onMediaFormatChanged(isSemiPlanar);
                        ZJLog.i(logTag, "encoder output format changed: " + outputFormat + ",isSemiPlanarYUV:" +
                                isSemiPlanar);
                    }
                } else {
                    // Also reached for INFO_TRY_AGAIN_LATER, when no output was ready within 1 ms,
                    // so a call that merely finds no frame yet returns -1.
                    frameCount = -1;
                    ZJLog.e(logTag, "decodeFramesToImage: err outputBufferId:" + outputBufferId + " isBottom = " + isBottom);
                }
            } else {
                ZJLog.e(logTag, "decodeFramesToImage: inputBuffer is null");
                return -1;
            }
        } catch (Exception e) {
            e.printStackTrace();
            ZJLog.e(logTag, "decode frame error:" + Arrays.toString(e.getStackTrace()) + " e = " + e.getMessage());
            frameCount = -1;
        }
        return frameCount;
    }

    /**
     * Drops all pending input and output buffers; a later decode call starts from whatever data it
     * is given next.
     */
    public void flush() {
        try {
            if (null != codec) {
                ZJLog.i(logTag, "flush mediacodec");
                codec.flush();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Starts the existing codec again; any exception, such as from starting a codec that is not in
     * a startable state, is only printed.
     */
    public void start() {
        try {
            if (null != codec) {
                ZJLog.i(logTag, "start mediacodec");
                codec.start();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only writes a log line; the codec itself is not stopped.
     */
    public void logStop() {
        try {
            if (null != codec) {
                ZJLog.i(logTag, "stop mediacodec");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The callback methods have empty bodies; decoding here is done through the blocking dequeue
     * calls.
     */
    @Override
    public void onError(MediaCodec codec, MediaCodec.CodecException e) {

    }

    @Override
    public void onOutputFormatChanged(MediaCodec codec, MediaFormat format) {
    }

    @Override
    public void onInputBufferAvailable(MediaCodec codec, int index) {

    }

    @Override
    public void onOutputBufferAvailable(MediaCodec codec, int index, MediaCodec.BufferInfo info) {

    }

    /**
     * Vendor color format numbers used only by isUsableColorFormat and isSemiPlanarColorFormat;
     * COLOR_FORMAT_12 to COLOR_FORMAT_14 are referenced by neither check.
     */
    public class ColorFormat {
        public static final int COLOR_FORMAT_1 = 2141195776;
        public static final int COLOR_FORMAT_2 = 2141196032;
        public static final int COLOR_FORMAT_3 = 2141391873;
        public static final int COLOR_FORMAT_4 = 2141391874;
        public static final int COLOR_FORMAT_5 = 2141391875;
        public static final int COLOR_FORMAT_6 = 2141391876;
        public static final int COLOR_FORMAT_7 = 2141391877;
        public final static int COLOR_FORMAT_8 = 2130706433;
        public final static int COLOR_FORMAT_9 = 2130706434;
        public final static int COLOR_FORMAT_10 = 2130706435;
        public final static int COLOR_FORMAT_11 = 2143289346;
        public final static int COLOR_FORMAT_12 = 2130706448;
        public final static int COLOR_FORMAT_13 = 2130706449;
        public final static int COLOR_FORMAT_14 = 2130706688;
    }

    // Returns 1 when an image was copied out, -1 otherwise, -2 when no input buffer is available.
    public int decodeFrameUntilOutput(byte[] data, int length, long timeUs, byte[] yPlane, byte[] uPlane, byte[] vPlane, byte[] yuvData, int[] imgSize) {
        // retVal stays -1 if the input buffer is null or an exception is thrown; both cases are
        // swallowed.
        int retVal = -1;
        try {
            int inputBufferId = codec.dequeueInputBuffer(INPUT_TIMEOUT_US);
            if (inputBufferId < 0) {
                return -2;
            }
            ByteBuffer inputBuffer = codec.getInputBuffer(inputBufferId);
            if (inputBuffer != null) {
                inputBuffer.clear();
                if (length < 0) {
                    // Timestamps come from System.nanoTime divided by 1000, giving microseconds,
                    // so the timeUs argument is ignored by this method.
                    codec.queueInputBuffer(inputBufferId, 0, 0, System.nanoTime() / 1000, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                } else {
                    inputBuffer.put(data, 0, length);
                    codec.queueInputBuffer(inputBufferId, 0, length, System.nanoTime() / 1000, 0);
                }
                boolean hasOutput = false;
                // Drains output until the codec reports nothing ready within 1 ms or hands back an
                // end-of-stream buffer. Each image found is copied into the same arrays, so when
                // several are drained only the last one remains.
                while (true) {
                    int outputBufferId = codec.dequeueOutputBuffer(bufferInfo, OUTPUT_TIMEOUT_US);
                    if (outputBufferId == MediaCodec.INFO_TRY_AGAIN_LATER) {
                        break;
                    } else if (outputBufferId == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED) {

                    } else if (outputBufferId == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                        MediaFormat outputFormat = codec.getOutputFormat();
                        int newColorFormat = outputFormat.getInteger(MediaFormat.KEY_COLOR_FORMAT);
                        if (colorFormat != newColorFormat) {
                            colorFormat = newColorFormat;
                            isSemiPlanar = isSemiPlanarColorFormat(colorFormat);
                            mOnMediaFormatChangedListener.onMediaFormatChanged(isSemiPlanar);
                        }
                    } else if (outputBufferId >= 0) {
                        // Buffers flagged as codec config carry no picture; zeroing size keeps
                        // them from being copied.
                        if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0) {
                            bufferInfo.size = 0;
                        }

                        boolean doRender = (bufferInfo.size > 0);

                        if (doRender) {
                            Image image = codec.getOutputImage(outputBufferId);
                            if (image != null) {
                                Image.Plane[] planes = image.getPlanes();
                                hasOutput = true;
                                if (isSemiPlanar) {
                                    ByteBuffer yBuffer = planes[0].getBuffer();
                                    ByteBuffer uvBuffer = planes[1].getBuffer();
                                    int ysize = yBuffer.remaining();
                                    int uvsize = uvBuffer.remaining();

                                    if (ysize < yPlane.length) {
                                        yBuffer.get(yPlane, 0, ysize);
                                    } else {
                                        yBuffer.get(yPlane);
                                    }
                                    if (uvsize < yuvData.length) {
                                        uvBuffer.get(yuvData, 0, uvsize);
                                    } else {
                                        uvBuffer.get(yuvData);
                                    }
                                } else {
                                    ByteBuffer yBuffer = planes[0].getBuffer();
                                    ByteBuffer uBuffer = planes[1].getBuffer();
                                    ByteBuffer vBuffer = planes[2].getBuffer();
                                    int ysize = yBuffer.remaining();
                                    int usize = uBuffer.remaining();
                                    int vsize = vBuffer.remaining();
                                    if (ysize < yPlane.length) {
                                        yBuffer.get(yPlane, 0, ysize);
                                    } else {
                                        yBuffer.get(yPlane);
                                    }
                                    if (usize < uPlane.length) {
                                        uBuffer.get(uPlane, 0, usize);
                                    } else {
                                        uBuffer.get(uPlane);
                                    }
                                    if (vsize < vPlane.length) {
                                        vBuffer.get(vPlane, 0, vsize);
                                    } else {
                                        vBuffer.get(vPlane);
                                    }
                                }
                                imgSize[0] = image.getCropRect().right;
                                imgSize[1] = image.getCropRect().bottom;
                                image.close();
                            }
                        }

                        // Every output buffer is released without rendering, since the images have
                        // already been copied out.
                        codec.releaseOutputBuffer(outputBufferId, false);
                        if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                            break;
                        }
                    }
                }
                retVal = hasOutput ? 1 : -1;
            } else {
                ZJLog.e(logTag, "decodeFramesToImage: inputBuffer is null");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return retVal;
    }

    /**
     * Feeds one frame, or an end-of-stream marker when length is negative, and releases at most
     * one ready output buffer without reading it. It returns -2 when no input buffer frees up
     * within a second and -1 in every other case. Format-change events are not handled here, so
     * colorFormat and the listener are not updated by this path.
     */
    public int decodeFrameDiscard(byte[] data, int length, long timeUs) {
        try {
            int inputBufferId = codec.dequeueInputBuffer(INPUT_TIMEOUT_US);
            if (inputBufferId < 0) {
                ZJLog.e(logTag, "decodeFramesToImage: inputBufferId cant be used, switch soft decoder!");
                return -2;
            }
            ByteBuffer inputBuffer = codec.getInputBuffer(inputBufferId);
            if (inputBuffer != null) {
                inputBuffer.clear();
                if (length < 0) {
                    codec.queueInputBuffer(inputBufferId, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                } else {
                    inputBuffer.put(data, 0, length);
                    codec.queueInputBuffer(inputBufferId, 0, length, timeUs, 0);
                }

                int outputBufferId = codec.dequeueOutputBuffer(bufferInfo, OUTPUT_TIMEOUT_US);
                if (outputBufferId >= 0) {
                    codec.releaseOutputBuffer(outputBufferId, false);
                }
            } else {
                ZJLog.e(logTag, "decodeFramesToImage: inputBuffer is null");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return -1;
    }

    /**
     * Waits at most 100 microseconds and releases a single ready output buffer; any further queued
     * output stays in the codec.
     */
    public void clearOutputCache() {
        int outputBufferId = codec.dequeueOutputBuffer(bufferInfo, 100);
        if (outputBufferId >= 0) {
            Log.e("xxxxxx", "clearDecoderOutPutCache");
            codec.releaseOutputBuffer(outputBufferId, false);
        }
    }
}
