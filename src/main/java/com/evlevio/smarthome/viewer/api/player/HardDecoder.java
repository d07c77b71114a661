/*
 * Decodes H.264 or HEVC frames with the platform MediaCodec in synchronous mode and copies each
 * decoded picture into caller-owned Y, U, V or interleaved UV byte arrays. The constructor picks a
 * codec by name or MIME type and picks a color format from that codec's capabilities. init then
 * configures the codec without an output surface and starts it, so frames are read through
 * getOutputImage. decodeFrame and decodeFrameToPlanes each feed one compressed frame and read
 * output. The copy uses two planes or three depending on isSemiPlanarYUV, which is recomputed and
 * reported to the callback when the codec's output color format changes. release stops and frees
 * the codec and clears the reference.
 */
package com.evlevio.smarthome.viewer.api.player;

import android.annotation.TargetApi;
import android.media.Image;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.media.MediaFormat;
import android.os.Build;
import android.text.TextUtils;

import com.evlevio.smarthome.viewer.api.ZJLog;
import com.evlevio.smarthome.viewer.business.impl.GLRenderer;

import java.lang.reflect.Method;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Also serves as the renderer's PlaneDecoder, so GLRenderer can drive it through the plane-copy
 * decode calls below.
 */
@TargetApi(Build.VERSION_CODES.LOLLIPOP)
final class HardDecoder extends MediaCodec.Callback implements GLRenderer.PlaneDecoder {

    /**
     * Null until createMediaCodec succeeds, and null again after release. flush, start and release
     * check for null; the decode methods catch the resulting exception instead.
     */
    public MediaCodec mediaCodec;
    /**
     * Reused by every dequeueOutputBuffer call, so its size and flags always describe the most
     * recently dequeued output buffer.
     */
    public MediaCodec.BufferInfo bufferInfo;
    public MediaFormatChangeCallback callback;

    /**
     * 5,000 × 1,000 = 5,000,000 μs, so dequeueInputBuffer waits up to five seconds for a free
     * input slot before a decode call returns -2.
     */
    public static final long INPUT_TIMEOUT_US = 5000 * 1000L; // convert to μs
    /**
     * One millisecond. Output polling returns INFO_TRY_AGAIN_LATER almost at once when no picture
     * is ready, so a decode call does not stall waiting for output.
     */
    public static final long OUTPUT_TIMEOUT_US = 1000L;

    public String mimeType;
    public boolean isHevc;
    public static final String HEVC_MIME = MediaFormat.MIMETYPE_VIDEO_HEVC;

    public static final String AVC_MIME = MediaFormat.MIMETYPE_VIDEO_AVC;
    /**
     * Set from the codec's capabilities at creation and replaced when the output format reports a
     * different KEY_COLOR_FORMAT. It stays 0 if creation threw before the choice was made.
     */
    public int colorFormat;
    /**
     * Chooses the copy layout: true copies plane 0 into yPlane and plane 1 into uvPlane; false
     * copies planes 0, 1 and 2 into yPlane, uPlane and vPlane.
     */
    public boolean isSemiPlanarYUV;

    public static final String HEVC_DECODER_NAME = "OMX.google.hevc.decoder";
    public static final String AVC_DECODER_NAME = "OMX.google.h264.decoder";
    public boolean isBottom;
    public final String tag = "HardDecoder";
    /**
     * Running count of output buffers with data, returned by decodeFrameToPlanes. It is
     * overwritten with -1 on a failed step, so after a -1 the next decoded frame brings it back to
     * 0.
     */
    public int decodedFrames;
    public static boolean IS_OTT_DEVICE;


    public HardDecoder(boolean isHevc) {
        this.isHevc = isHevc;
        mimeType = isHevc ? HEVC_MIME : AVC_MIME;
        createMediaCodec(mimeType, false);
    }

    public HardDecoder(boolean isHevc, boolean isBottom) {
        this.isHevc = isHevc;
        mimeType = isHevc ? HEVC_MIME : AVC_MIME;
        createMediaCodec(mimeType, isBottom);
    }

    /**
     * Codec choice runs in this order. First, the isHarmonyOS check creates by MIME type. Next,
     * one listed device model uses its vendor decoder if that decoder name is present. Next, the
     * fixed decoder name for the MIME type is used if present. Otherwise the codec is created by
     * MIME type. Any exception is logged and swallowed, leaving mediaCodec possibly null.
     */
    public final void createMediaCodec(String mimeType, boolean isBottom) {
        this.isBottom = isBottom;
        try {
//                BufferInfo对象
            bufferInfo = new MediaCodec.BufferInfo();
            // For an HEVC stream this yields HEVC_DECODER_NAME; any other MIME type falls to
            // AVC_DECODER_NAME.
            String decodeName = HEVC_MIME.equals(mimeType) ? HEVC_DECODER_NAME : AVC_DECODER_NAME;
            String tfyDecodeName = HEVC_MIME.equals(mimeType) ? "OMX.MTK.VIDEO.DECODER.HEVC" : "OMX.MTK.VIDEO.DECODER.AVC";
            if (isHarmonyOS()) {
                //如果是鸿蒙预装机，使用这种方法创建；
                mediaCodec = MediaCodec.createDecoderByType(mimeType);
            }else if(isSpecialTFYOS() && isSupportDecoder(tfyDecodeName)){
                ZJLog.i(tag, "MediaCodec.createByCodecName(decodeName) TFY-AN00 tfyDecodeName = " + tfyDecodeName + " isBottom = " + isBottom);
                mediaCodec = MediaCodec.createByCodecName(tfyDecodeName);
            }else if(isSupportDecoder(decodeName)) {
                ZJLog.i(tag, "MediaCodec.createByCodecName(decodeName) decodeName = " + decodeName + " isBottom = " + isBottom);
                mediaCodec = MediaCodec.createByCodecName(decodeName);
            }else {
                ZJLog.i(tag, "MediaCodec.createDecoderByType(mimeType) mimeType = " + mimeType + " isBottom = " + isBottom);
                mediaCodec = MediaCodec.createDecoderByType(mimeType);
            }

            // The color format is picked before configure, because init writes colorFormat into
            // the MediaFormat it configures with.
            MediaCodecInfo codecInfo = mediaCodec.getCodecInfo();
            if (codecInfo != null) {
                colorFormat = chooseColorFormat(codecInfo, mimeType);
                isSemiPlanarYUV = isSemiPlanarFormat(colorFormat);
                ZJLog.i(tag, "create MediaCodec isBottom = " + isBottom + " codecInfo = " + codecInfo.getName() + " " +
                        "isEncoder = " + codecInfo.isEncoder() + " isSemiPlanarYUV = " + isSemiPlanarYUV +
                        " SupportTypes = " + Arrays.toString(codecInfo.getSupportedTypes()));
            } else {
                ZJLog.i(tag, "create MediaCodec codecInfo = null isBottom = " + isBottom);
            }
        } catch (Exception e) {
            e.printStackTrace();
            ZJLog.e(tag, "init hard decoder failed:" + e);
        }
    }

    /**
     * Accepts three semi-planar and three planar YUV 4:2:0 codes, including the flexible code and
     * one vendor code. chooseColorFormat returns the smallest code that matches.
     */
    public final boolean isUsableColorFormat(int colorFormat) {
        return colorFormat == MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420PackedSemiPlanar
                || colorFormat == MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Flexible
                || colorFormat == ImageFormat.VENDOR_FORMAT_F
                || colorFormat == MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Planar
                || colorFormat == MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420PackedPlanar
                || colorFormat == MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar;
    }

    /**
     * Any code not listed is treated as three-plane. This includes COLOR_FormatYUV420Flexible, the
     * planar codes and the YUV_FORMAT_* constants, so these are copied into separate U and V
     * arrays.
     */
    public final boolean isSemiPlanarFormat(int colorFormat) {
        switch (colorFormat) {
            case MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar:
            case MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420PackedSemiPlanar:
            case MediaCodecInfo.CodecCapabilities.COLOR_TI_FormatYUV420PackedSemiPlanar:
            case ImageFormat.VENDOR_FORMAT_A:
            case ImageFormat.VENDOR_FORMAT_B:
            case ImageFormat.VENDOR_FORMAT_H:
            case ImageFormat.YUV_PLANAR_A:
            case ImageFormat.YUV_PLANAR_B:
            case ImageFormat.YUV_PLANAR_C:
            case MediaCodecInfo.CodecCapabilities.COLOR_QCOM_FormatYUV420SemiPlanar:
            case ImageFormat.VENDOR_FORMAT_C:
            case ImageFormat.VENDOR_FORMAT_D:
            case ImageFormat.VENDOR_FORMAT_E:
            case ImageFormat.VENDOR_FORMAT_F:
            case ImageFormat.VENDOR_FORMAT_G:
                return true;
            default:
                return false;
        }
    }

    /**
     * Integer color codes that MediaCodec may report beyond the standard CodecCapabilities
     * constants. They are used only for comparison in the two format checks above.
     */
    public class ImageFormat {
        public static final int YUV_PLANAR_A = 0x7F000001;

        public static final int YUV_PLANAR_B = 0x7F000002;

        public static final int YUV_PLANAR_C = 0x7F000003;

        public static final int YUV_FORMAT_A = 0x7F000010;

        public static final int YUV_FORMAT_B = 0x7F000011;

        public static final int YUV_FORMAT_C = 0x7F000100;

        public static final int VENDOR_FORMAT_A = 0x7FA00E00;

        public static final int VENDOR_FORMAT_B = 0x7FA00F00;

        public static final int VENDOR_FORMAT_C = 0x7FA30C01;

        public static final int VENDOR_FORMAT_D = 0x7FA30C02;

        public static final int VENDOR_FORMAT_E = 0x7FA30C03;

        public static final int VENDOR_FORMAT_F = 0x7FA30C04;

        public static final int VENDOR_FORMAT_G = 0x7FA30C05;

        public static final int VENDOR_FORMAT_H = 0x7FC00002;
    }

    /**
     * Scans every codec the device lists and returns the first encoder whose supported types match
     * mimeType, ignoring case. It returns null when none matches.
     */
    public final MediaCodecInfo findEncoderByType(String mimeType) {
        int count = MediaCodecList.getCodecCount();
        for (int i = 0; i < count; i++) {
            MediaCodecInfo mediaCodecInfo = MediaCodecList.getCodecInfoAt(i);
            if (mediaCodecInfo.isEncoder()) {
                String[] supportedTypes = mediaCodecInfo.getSupportedTypes();
                for (String supportedType : supportedTypes) {
                    if (supportedType.equalsIgnoreCase(mimeType)) {
                        return mediaCodecInfo;
                    }
                }
            }
        }
        return null;
    }

    /**
     * These asynchronous callbacks have empty bodies. Decoding here goes through the synchronous
     * dequeue and queue calls in decodeFrame and decodeFrameToPlanes.
     */
    @Override
    public void onError(MediaCodec codec, MediaCodec.CodecException e) {
    }

    @Override
    public void onInputBufferAvailable(MediaCodec codec, int index) {

    }

    @Override
    public void onOutputBufferAvailable(MediaCodec codec, int index, MediaCodec.BufferInfo info) {

    }

    @Override
    public void onOutputFormatChanged(MediaCodec codec, MediaFormat format) {

    }

    /**
     * Returns 1 if at least one picture was copied during this call, -2 if no input buffer freed
     * up within five seconds, and -1 otherwise. The -1 case includes a null input buffer and any
     * exception, such as one thrown because init was never called.
     */
    public int decodeFrame(byte[] frameData, int frameSize, long presentationTimeUs, byte[] yPlane, byte[] uPlane, byte[] vPlane, byte[] uvPlane, int[] cropSize) {
        int ret = -1;
        boolean hasOutputFrameData = false;
        try {
            int inputBufferId = mediaCodec.dequeueInputBuffer(INPUT_TIMEOUT_US);
            if (inputBufferId >= 0) {
                ByteBuffer inputBuffer = mediaCodec.getInputBuffer(inputBufferId);
                if (inputBuffer != null) {
                    inputBuffer.clear();
                    // A negative frameSize marks end of stream: an empty input flagged
                    // BUFFER_FLAG_END_OF_STREAM is queued, and the loop below keeps reading until
                    // the codec hands back the matching end-of-stream output.
                    if (frameSize < 0) {
                        // Both branches stamp input with System.nanoTime() / 1000, the current
                        // monotonic time in microseconds, so in this method the presentationTimeUs
                        // argument is not passed to the codec.
                        mediaCodec.queueInputBuffer(inputBufferId, 0, 0, System.nanoTime() / 1000L, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                    } else {
                        // If frameSize exceeds the input buffer's capacity, put throws. The catch
                        // below then turns the call into -1.
                        inputBuffer.put(frameData, 0, frameSize);
                        mediaCodec.queueInputBuffer(inputBufferId, 0, frameSize, System.nanoTime() / 1000L, 0);
                    }
                    int outputBufferId;
                    // Reads every output that is ready. The loop leaves when polling times out
                    // after 1 ms or after releasing an end-of-stream buffer. Several pictures can
                    // be copied in one call; each overwrites the same arrays, so only the last one
                    // remains.
                    while (true) {
                        outputBufferId = mediaCodec.dequeueOutputBuffer(bufferInfo, OUTPUT_TIMEOUT_US);
                        if (outputBufferId != MediaCodec.INFO_TRY_AGAIN_LATER) {
                            // No action is needed here, because each output is fetched by index
                            // through getOutputImage rather than through a cached buffer array.
                            if (outputBufferId == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED) {
                            } else if (outputBufferId == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                                // The callback is invoked only when the code actually differs, and
                                // it must have been set by then. Otherwise the call throws and the
                                // method returns -1.
                                int colorFormat = mediaCodec.getOutputFormat().getInteger(MediaFormat.KEY_COLOR_FORMAT);
                                if (this.colorFormat != colorFormat) {
                                    this.colorFormat = colorFormat;
                                    isSemiPlanarYUV = isSemiPlanarFormat(colorFormat);
                                    callback.onMediaFormatChanged(isSemiPlanarYUV);
                                }
                            } else if (outputBufferId >= 0) {
                                // codec config buffers carry no picture data
                                if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0) {
                                    // Zeroing the size sends codec-config output straight to
                                    // release without a copy.
                                    bufferInfo.size = 0;
                                }
                                if (bufferInfo.size > 0) {
                                    Image image = mediaCodec.getOutputImage(outputBufferId);
                                    if (image != null) {
                                        Image.Plane[] planes = image.getPlanes();
                                        ByteBuffer yImage = null;
                                        ByteBuffer uvImage = null;
                                        ByteBuffer uImage = null;
                                        ByteBuffer vImage = null;
                                        if (isSemiPlanarYUV) {
                                            yImage = planes[0].getBuffer();
                                            uvImage = planes[1].getBuffer();
                                            final int ySize = yImage.remaining();
                                            final int uvSize = uvImage.remaining();
                                            // When the codec's plane is shorter than the array,
                                            // only the bytes it has are copied. Otherwise exactly
                                            // yPlane.length bytes are copied and any extra row
                                            // padding is left behind. For example, a
                                            // 2,073,600-byte 1920×1080 luma plane fills a
                                            // 2,073,600-byte array in full.
                                            if (ySize < yPlane.length) {
                                                yImage.get(yPlane, 0, ySize);
                                            } else {
                                                yImage.get(yPlane);
                                            }
                                            if (uvSize < uvPlane.length) {
                                                uvImage.get(uvPlane, 0, uvSize);
                                            } else {
                                                uvImage.get(uvPlane);
                                            }
                                        } else {
                                            yImage = planes[0].getBuffer();
                                            uImage = planes[1].getBuffer();
                                            vImage = planes[2].getBuffer();
                                            final int ySize = yImage.remaining();
                                            final int uSize = uImage.remaining();
                                            final int vSize = vImage.remaining();
                                            if (ySize < yPlane.length) {
                                                yImage.get(yPlane, 0, ySize);
                                            } else {
                                                yImage.get(yPlane);
                                            }
                                            if (uSize < uPlane.length) {
                                                uImage.get(uPlane, 0, uSize);
                                            } else {
                                                uImage.get(uPlane);
                                            }
                                            if (vSize < vPlane.length) {
                                                vImage.get(vPlane, 0, vSize);
                                            } else {
                                                vImage.get(vPlane);
                                            }
                                        }

                                        // These are the crop rectangle's right and bottom edges.
                                        // For a crop of (0, 0, 1920, 1080) they give 1920 and
                                        // 1080, the visible width and height when left and top are
                                        // 0.
                                        cropSize[0] = image.getCropRect().right;
                                        cropSize[1] = image.getCropRect().bottom;
                                        // The Image is closed before its buffer is released, so
                                        // the codec can reuse that output slot.
                                        image.close();
                                        hasOutputFrameData = true;
                                    }
                                }
                                // Output is returned without rendering, since the codec has no
                                // output surface and the picture has already been copied.
                                mediaCodec.releaseOutputBuffer(outputBufferId, false);
                                // 检查是否输出结束
                                if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                                    break;
                                }
                            }
                        } else {
                            break;
                        }
                    }
                    if (!hasOutputFrameData) {
                        ret = -1;
                    } else {
                        ret = 1;
                    }
                } else {
                    ZJLog.e(tag, "decodeFramesToImage: inputBuffer is null");
                }
            } else {
                ret = -2;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * Feeds one frame, then polls output once for up to 1 ms, so at most one picture is copied per
     * call. It returns -2 when no input slot frees up within five seconds and -1 for a null input
     * buffer. In every other case it returns decodedFrames: the running count after a copy,
     * unchanged after a format change, and -1 after a missing image, any other negative output
     * index or an exception.
     */
    public int decodeFrameToPlanes(byte[] frameData, int frameSize, long presentationTimeUs, byte[] yPlane, byte[] uPlane, byte[] vPlane, byte[] uvPlane, int[] cropSize) {
        try {
            int inputBufferId = mediaCodec.dequeueInputBuffer(INPUT_TIMEOUT_US);
            if (inputBufferId >= 0) {
                ByteBuffer inputBuffer = mediaCodec.getInputBuffer(inputBufferId);
                if (inputBuffer != null) {
                    inputBuffer.clear();
                    if (frameSize < 0) {
                        // The end-of-stream marker is queued empty with timestamp 0; the caller's
                        // timestamp is used only for real frames below.
                        mediaCodec.queueInputBuffer(inputBufferId, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                    } else {
                        inputBuffer.put(frameData, 0, frameSize);
                        mediaCodec.queueInputBuffer(inputBufferId, 0, frameSize, presentationTimeUs, 0);
                    }
                    // Unlike decodeFrame there is no drain loop. Output that is not ready within 1
                    // ms surfaces as INFO_TRY_AGAIN_LATER and reaches the final else branch below,
                    // which sets the count to -1.
                    int outputBufferId = mediaCodec.dequeueOutputBuffer(bufferInfo, OUTPUT_TIMEOUT_US);
                    if (outputBufferId >= 0) {
                        if (bufferInfo.size > 0) {
                            // The count rises before the Image is checked, so a null image still
                            // ends with -1 rather than the raised count.
                            decodedFrames++;
                            Image image = mediaCodec.getOutputImage(outputBufferId);
                            if (image != null) {
                                final Image.Plane[] planes = image.getPlanes();
                                ByteBuffer yImage = null;
                                ByteBuffer uvImage = null;
                                ByteBuffer uImage = null;
                                ByteBuffer vImage = null;
                                if (isSemiPlanarYUV) {
                                    yImage = planes[0].getBuffer();
                                    uvImage = planes[1].getBuffer();
                                    final int ySize = yImage.remaining();
                                    final int uvSize = uvImage.remaining();
                                    if (ySize < yPlane.length) {
                                        yImage.get(yPlane, 0, ySize);
                                    } else {
                                        yImage.get(yPlane);
                                    }
                                    if (uvSize < uvPlane.length) {
                                        uvImage.get(uvPlane, 0, uvSize);
                                    } else {
                                        uvImage.get(uvPlane);
                                    }
                                } else {
                                    yImage = planes[0].getBuffer();
                                    uImage = planes[1].getBuffer();
                                    vImage = planes[2].getBuffer();
                                    final int ySize = yImage.remaining();
                                    final int uSize = uImage.remaining();
                                    final int vSize = vImage.remaining();
                                    if (ySize < yPlane.length) {
                                        yImage.get(yPlane, 0, ySize);
                                    } else {
                                        yImage.get(yPlane);
                                    }
                                    if (uSize < uPlane.length) {
                                        uImage.get(uPlane, 0, uSize);
                                    } else {
                                        uImage.get(uPlane);
                                    }
                                    if (vSize < vPlane.length) {
                                        vImage.get(vPlane, 0, vSize);
                                    } else {
                                        vImage.get(vPlane);
                                    }
                                }

                                cropSize[0] = image.getCropRect().right;
                                cropSize[1] = image.getCropRect().bottom;
                                image.close();
                            } else {
                                ZJLog.e(tag, "decodeFramesToImage: image is null");
                                decodedFrames = -1;
                            }

                            mediaCodec.releaseOutputBuffer(outputBufferId, bufferInfo.size != 0);

                        } else {
                            ZJLog.e(tag, "decodeFramesToImage: bufferInfo.size < 0 ");
                            mediaCodec.releaseOutputBuffer(outputBufferId, false);
                        }
                    } else if (outputBufferId == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                        final MediaFormat oformat = mediaCodec.getOutputFormat();
                        int colorFormat = oformat.getInteger(MediaFormat.KEY_COLOR_FORMAT);
                        if (this.colorFormat != colorFormat) {
                            this.colorFormat = colorFormat;
                            isSemiPlanarYUV = isSemiPlanarFormat(colorFormat);
                            callback.onMediaFormatChanged(isSemiPlanarYUV);
                            ZJLog.i(tag, "encoder output format changed: " + oformat + ",isSemiPlanarYUV:" + isSemiPlanarYUV);
                        }
                    } else {
                        // Also taken for INFO_TRY_AGAIN_LATER and INFO_OUTPUT_BUFFERS_CHANGED, so
                        // a call whose picture is not yet ready reports -1.
                        decodedFrames = -1;
                        ZJLog.e(tag, "decodeFramesToImage: err outputBufferId:" + outputBufferId + " isBottom = " + isBottom);
                    }
                } else {
                    ZJLog.e(tag, "decodeFramesToImage: inputBuffer is null");
                    return -1;
                }
            } else {
                ZJLog.e(tag, "decodeFramesToImage: inputBufferId cant be used, switch soft decoder!");
                return -2;
            }
        } catch (Exception e) {
            e.printStackTrace();
            ZJLog.e(tag, "decode frame error:" + Arrays.toString(e.getStackTrace()) + " e = " + e.getMessage());
            decodedFrames = -1;
        }

        return decodedFrames;
    }

    //选择支持颜色格式
    public final int chooseColorFormat(MediaCodecInfo codecInfo, String mimeType) {
        // Two listed device models skip the capability scan and are given
        // COLOR_FormatYUV420SemiPlanar, which is code 21.
        String MODEL = Build.MODEL;
        if (MODEL.contains("FLA-AL10") || MODEL.contains("PDNM00")) {
            ZJLog.e(tag, "use format 21 MODEL:" + MODEL);
            return MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar;
        }
        int[] colorFormatArray = codecInfo.getCapabilitiesForType(mimeType).colorFormats;
        // Sorting makes the pick the smallest usable code. For example, reported formats
        // {2135033992, 21, 19} sort to {19, 21, 2135033992}. 19 (COLOR_FormatYUV420Planar) passes
        // isUsableColorFormat and is returned, so frames are copied as three planes.
        Arrays.sort(colorFormatArray);
        for (int colorFormat : colorFormatArray) {
            if (isUsableColorFormat(colorFormat)) {
                return colorFormat;
            }
        }
        ZJLog.e(tag, "couldn't find a good color format for " + codecInfo.getName() + " / " + mimeType);
        // Falls back to the flexible code when no reported format is usable. isSemiPlanarFormat
        // treats that code as three-plane.
        return MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Flexible;
    }

    public final void showSupportedColorFormats(int[] colorFormatArray) {
        for (int containFormat : colorFormatArray) {
            ZJLog.i(tag, "showSupportedColorFormat: " + containFormat + "\t");
        }
    }

    /**
     * Drops any queued input and pending output inside the codec. Failures are only printed.
     */
    public void flush() {
        try {
            if (null != mediaCodec) {
                ZJLog.i(tag, "flush mediacodec");
                mediaCodec.flush();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void start() {
        try {
            if (null != mediaCodec) {
                ZJLog.i(tag, "start mediacodec");
                mediaCodec.start();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void stop() {
        try {
            if (null != mediaCodec) {
                ZJLog.i(tag, "stop mediacodec");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A failure in stop is caught on its own so that release still runs. Clearing the field
     * afterwards makes later flush, start and release calls do nothing.
     */
    public void release() {
        try {
            if (null != mediaCodec) {
                ZJLog.i(tag, "release mediacodec isBottom = " + isBottom);
                try {
                    mediaCodec.stop();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                mediaCodec.release();
                mediaCodec = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Collects the decoders whose supported types contain mimeType as a substring. It returns the
     * first whose name contains the fixed decoder name for this stream type, or an empty name when
     * none does.
     */
    public String getSupportCodec() {
        List<MediaCodecInfo> list = new ArrayList<>();
        MediaCodecList mediaCodecList = new MediaCodecList(MediaCodecList.REGULAR_CODECS);
        MediaCodecInfo[] infos = mediaCodecList.getCodecInfos();
        for (MediaCodecInfo codecInfo : infos) {
            if (!codecInfo.isEncoder()) {
                String[] types = codecInfo.getSupportedTypes();
                for (String type : types) {
                    if (type.contains(mimeType)) {
                        list.add(codecInfo);
                        break;
                    }
                }
            }
        }

        for (MediaCodecInfo codecInfo : list) {
            ZJLog.i("OTTSupportCodec", "CodecInfoInstance codecInfo " + codecInfo.getName() + " encoder = " + codecInfo.isEncoder() + " " +
                    "SupportTypes = " + Arrays.toString(codecInfo.getSupportedTypes()));
            //优先选择google软解码器
            boolean isMatchHevc = isHevc && codecInfo.getName().contains(HEVC_DECODER_NAME);
            boolean isMatchAvc = !isHevc && codecInfo.getName().contains(AVC_DECODER_NAME);
            if (isMatchHevc || isMatchAvc) {
                return codecInfo.getName();
            }

        }
        return "";
    }


    /**
     * Must follow a successful createMediaCodec and come before any decode call. The codec is
     * configured with no surface, no crypto and decoder flags, so pictures come back only through
     * getOutputImage. For example, init(1280, 720) builds a 1280×720 format for mimeType carrying
     * the chosen colorFormat.
     */
    public void init(int width, int height) {
        MediaFormat format = MediaFormat.createVideoFormat(mimeType, width, height);
        format.setInteger(MediaFormat.KEY_COLOR_FORMAT, colorFormat);
        ZJLog.i(tag, "format:" + format);
        mediaCodec.configure(format, null, null, 0);
        mediaCodec.start();
    }

    /**
     * Reports the current layout at once so the receiver starts in step. It must be called before
     * decoding, because both decode methods call the callback without a null check when the format
     * changes.
     */
    public void setMediaFormatChangeCallback(MediaFormatChangeCallback callback) {
        this.callback = callback;
        callback.onMediaFormatChanged(isSemiPlanarYUV);
    }

    public interface MediaFormatChangeCallback {
        void onMediaFormatChanged(boolean semiPlanarYUV);
    }

    /**
     * The check passes only if the reflected class exists, has a getOsBrand method, and was loaded
     * by a class loader with no parent, meaning the boot loader rather than the app's. That
     * method's result must then equal the quoted brand string. Any failure, such as the class
     * being absent, leaves the result false.
     */
    public static boolean isHarmonyOS() {
        //统一鸿蒙预装机区分方案
        boolean isHarmonyOS = false;
        try {
            Class<?> buildExClass = Class.forName("com.huawei.system.BuildEx");
            Method osBrandMethod = buildExClass.getMethod("getOsBrand");
            ClassLoader cl = buildExClass.getClassLoader();
            if (null != osBrandMethod && null != cl && null == cl.getParent()) {
                // getOsBrand is invoked with the Class object as receiver, which works for a
                // static method because the receiver is ignored.
                isHarmonyOS = "harmony".equals(osBrandMethod.invoke(buildExClass));
            }
        } catch (Exception ignored) {
        }
        return isHarmonyOS;
    }

    /**
     * The match is an exact name comparison that ignores case, checked against every codec on the
     * device, encoders included.
     */
    public static boolean isSupportDecoder(String name) {
        boolean isSupported = false;
        String lowerCase = name.toLowerCase();
        int codeCount = MediaCodecList.getCodecCount();
        for (int i = 0; i < codeCount; i++) {
            if (MediaCodecList.getCodecInfoAt(i).getName().toLowerCase().equals(lowerCase)) {
                isSupported = true;
                break;
            }
        }
        return isSupported;
    }

    // TFY-AN00 needs special handling; other models use the normal flow.
    public boolean isSpecialTFYOS() {
        return TextUtils.equals(Build.MODEL, "TFY-AN00");
    }
}
