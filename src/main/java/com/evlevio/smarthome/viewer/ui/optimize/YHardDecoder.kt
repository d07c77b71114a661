/*
 * Wraps one Android MediaCodec decoder that draws decoded H.264 or HEVC frames straight onto a
 * Surface. Construction picks and creates the codec, startDecode configures and starts it on a
 * surface, decodeFrameX then feeds one compressed frame per call and tries to render one output
 * buffer, and flush or release reset or tear it down. Two flags, one set by construction and one
 * by startDecode, gate decoding and flushing; release clears both. Every public method except
 * isDecoderAvailable locks on the instance, so these calls run one at a time across threads.
 */
package com.evlevio.smarthome.viewer.ui.optimize

import android.media.MediaCodec
import android.media.MediaFormat
import android.os.Build
import android.util.Log
import android.view.Surface
import androidx.annotation.RequiresApi
import com.evlevio.smarthome.viewer.api.ZJLog
import com.evlevio.smarthome.viewer.business.impl.isHarmonyOS
import com.evlevio.smarthome.viewer.business.impl.isSupportGoogleDecoder
import java.util.Arrays

/**
 * isH265 picks the MIME type. videoWidth and videoHeight only seed the format passed to configure.
 * The real decoded size is reported through onFormatChangedListener when the codec announces a
 * format change.
 */
@RequiresApi(Build.VERSION_CODES.LOLLIPOP)
class YHardDecoder(
    val isH265: Boolean,
    val videoWidth: Int,
    val videoHeight: Int,
    val onFormatChangedListener: OnFormatChangedListener? = null
) {
    private val TAG: String = "YHardDecoder"
    private var videoDecoder: MediaCodec? = null
    private var bindSurface: Surface? = null
    /**
     * Set once the codec object exists. Without it decodeFrameX returns -2 and flush does nothing.
     */
    private var videoDecoderInitSuccess: Boolean = false
    /**
     * Set only after configure and start both succeed in startDecode.
     */
    private var videoDecoderConfigureSuccess: Boolean = false
    /**
     * Reused for every output dequeue; it is only touched while the instance lock is held.
     */
    private val bufferInfo = MediaCodec.BufferInfo()
    /**
     * 5 * 1,000,000 microseconds, so decodeFrameX can wait five seconds for a free input buffer
     * while holding the lock, blocking flush, release and startDecode meanwhile.
     */
    private val INPUT_DEFAULT_TIMEOUT_US = 5 * 1000000L
    /**
     * Output waits only 1 ms. A frame not ready by then is left for a later call to dequeue.
     */
    private val OUTPUT_DEFAULT_TIMEOUT_US = 1000L
    private val mimeType = if (isH265) MediaFormat.MIMETYPE_VIDEO_HEVC else MediaFormat.MIMETYPE_VIDEO_AVC

    init {
        synchronized(this) {
            try {
                // Fixed codec names, one for each supported MIME type.
                val mediaCodecName = if (MediaFormat.MIMETYPE_VIDEO_HEVC == mimeType) {
                    "OMX.google.hevc.decoder"
                } else {
                    "OMX.google.h264.decoder"
                }
                val isCheckPass = isSupportGoogleDecoder(mediaCodecName)
                // Prefer the Google software decoder unless running on HarmonyOS
                videoDecoder = if (!isHarmonyOS() && isCheckPass) {
                    MediaCodec.createByCodecName(mediaCodecName)
                } else {
                    // Lets the platform choose any decoder registered for the MIME type.
                    MediaCodec.createDecoderByType(mimeType)
                }
                val codecInfo = videoDecoder?.codecInfo
                ZJLog.i(
                    DECODE_TAG,
                    "codecInfo = " + codecInfo?.name + " SupportTypes = " + Arrays.toString(codecInfo?.supportedTypes) + " Thread = " + Thread.currentThread()
                )
                // Only reached when creation did not throw. On failure the flag stays false and
                // videoDecoder may stay null, so later calls take their guarded paths.
                videoDecoderInitSuccess = true
            } catch (e: Exception) {
                e.printStackTrace()
                ZJLog.i(TAG, "initHardDecoder Error e = $e")
            }
        }
    }

    /**
     * Queues length bytes of videoFrame as one sample, timestamped from System.nanoTime in
     * microseconds, then makes one short attempt to take output. Returns 0 when a buffer was
     * rendered to the surface. Returns -1 when nothing was rendered: no output yet, a format
     * change, a null input buffer or an exception. Returns -2 when the decoder is not ready or no
     * input buffer came free in time. A negative length queues an empty end-of-stream sample
     * instead.
     */
    fun decodeFrameX(videoFrame: ByteArray, length: Int): Int {
        synchronized(this) {
            if (!videoDecoderInitSuccess || !videoDecoderConfigureSuccess || videoDecoder == null) {
                Log.e(
                    TAG,
                    "decodeFrameX cannot decode init = $videoDecoderInitSuccess configure = $videoDecoderConfigureSuccess decoder == null = ${videoDecoder == null}"
                )
                return -2
            }
            try {
                val inputBufferId = videoDecoder?.dequeueInputBuffer(INPUT_DEFAULT_TIMEOUT_US) ?: -1
                if (inputBufferId >= 0) {
                    videoDecoder?.getInputBuffer(inputBufferId)?.apply {
                        this.clear()
                        // length must fit both videoFrame and the buffer's capacity, otherwise put
                        // throws and the catch returns -1.
                        if (length >= 0) this.put(videoFrame, 0, length)
                        if (length < 0) {
                            videoDecoder?.queueInputBuffer(
                                inputBufferId, 0, 0, System.nanoTime() / 1000, MediaCodec.BUFFER_FLAG_END_OF_STREAM
                            )
                        } else {
                            videoDecoder?.queueInputBuffer(
                                inputBufferId, 0, length, System.nanoTime() / 1000, 0
                            )
                        }
                        // At most one output buffer is drained per input frame, so rendering can
                        // trail input by several calls.
                        val outputBufferId = videoDecoder!!.dequeueOutputBuffer(bufferInfo, OUTPUT_DEFAULT_TIMEOUT_US)
                        return if (outputBufferId >= 0) {
                            if (bufferInfo.size >= 0) {
                                // The index must go back to the codec; rendering with true sends
                                // the frame to the configured surface.
                                videoDecoder?.releaseOutputBuffer(outputBufferId, true)  // render
                                0
                            } else -1
                        } else if (outputBufferId == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                            // The codec reports its actual output size here. For example, a stream
                            // configured as 1280x720 that decodes at 1920x1080 passes 1920, 1080
                            // to the listener; a null format gives 0, 0.
                            val outputFormat = videoDecoder?.outputFormat
                            val width = outputFormat?.getInteger(MediaFormat.KEY_WIDTH) ?: 0
                            val height = outputFormat?.getInteger(MediaFormat.KEY_HEIGHT) ?: 0
                            onFormatChangedListener?.onWHChanged(width, height)
                            -1
                        } else {
                            -1
                        }
                    } ?: let {
                        Log.e(TAG, "decodeFramesToImage: inputBuffer is null")
                        return -1
                    }
                } else {
                    // Includes the case where no input buffer came free within five seconds; the
                    // frame is dropped.
                    Log.e(TAG, "dequeueInputBuffer error")
                    return -2
                }
            } catch (e: Exception) {
                e.printStackTrace()
                Log.e(
                    TAG,
                    "decode frame error length = $length init = $videoDecoderInitSuccess configure = $videoDecoderConfigureSuccess catch e = ${e.message}"
                )
                return -1
            }
        }
    }

    /**
     * Drops all pending input and output held by the codec. It is skipped unless both flags are
     * set, because a codec that was never started cannot be flushed.
     */
    fun flush() {
        synchronized(this) {
            try {
                ZJLog.i(TAG, "flush MediaCodeC --- init = $videoDecoderInitSuccess configure = $videoDecoderConfigureSuccess Thread = ${Thread.currentThread()}")
                if (videoDecoderInitSuccess && videoDecoderConfigureSuccess) {
                    videoDecoder?.flush()
                }
            } catch (e: Exception) {
                ZJLog.i(TAG, "flush MediaCodeC --- e = ${e.message} Thread = ${Thread.currentThread()}")
                e.printStackTrace()
            }
        }
    }

    /**
     * True only between a successful startDecode and the next release.
     */
    fun isDecoderAvailable(): Boolean {
        return videoDecoderInitSuccess && videoDecoderConfigureSuccess
    }

    /**
     * Stops and releases the codec, then the bound surface, each in its own try so a failure still
     * lets the next step run. The finally blocks clear the fields and flags. Afterwards
     * decodeFrameX returns -2, and because only construction creates a codec, a new instance is
     * needed to decode again.
     */
    fun release() {
        synchronized(this) {
            try {
                ZJLog.i(TAG, "release MediaCodeC Thread = ${Thread.currentThread()}")
                videoDecoder?.stop()
            } catch (e: Exception) {
                e.printStackTrace()
            }
            try {
                videoDecoder?.release()
            } catch (e: Exception) {
                e.printStackTrace()
            } finally {
                videoDecoder = null
                videoDecoderInitSuccess = false
                videoDecoderConfigureSuccess = false
            }
            try {
                // The surface given to startDecode is released together with the codec.
                bindSurface?.release()
            } catch (e: Exception) {
                e.printStackTrace()
            } finally {
                bindSurface = null
            }

            ZJLog.i(TAG, "release MediaCodeC return Thread = ${Thread.currentThread()}")
        }
    }

    /**
     * Needs a codec from construction; configures it with the initial size and the target surface,
     * then starts it. If videoDecoder is null both calls are skipped and the flag is still set,
     * and decodeFrameX then returns -2 through its null check.
     */
    fun startDecode(surface: Surface) {
        synchronized(this) {
            try {
                ZJLog.i(TAG, "startDecode -- configure surface Thread = ${Thread.currentThread()}")
                // Stored before configure so release frees it even if configure throws.
                bindSurface = surface
                val mediaFormat = MediaFormat.createVideoFormat(mimeType, videoWidth, videoHeight)
                videoDecoder?.configure(mediaFormat, surface, null, 0)
                videoDecoder?.start()
                videoDecoderConfigureSuccess = true
            } catch (e: Exception) {
                e.printStackTrace()
                ZJLog.i(TAG, "videoDecoder.configure Error surface = $surface e = ${e.message}")
            }
        }
    }

    companion object {
        /**
         * Tag for the codec selection log written during construction.
         */
        val DECODE_TAG = "YHardDecoder"
    }

}
