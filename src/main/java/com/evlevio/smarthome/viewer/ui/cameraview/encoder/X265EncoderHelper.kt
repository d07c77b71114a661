/*
 * Encodes raw frames to H.265 through X265Encoder and pushes each encoded buffer to the SDK stream
 * as a video frame, flagged 1 for an I-frame and 0 otherwise. initEncoderConfig must run first,
 * since encoder265 silently drops input until it has. The encoder's callback runs the push, once
 * for each buffer it emits.
 */
package com.evlevio.smarthome.viewer.ui.cameraview.encoder

import com.evlevio.smarthome.viewer.api.HMViewerSdk
import com.xm.x256forandroid.X265Encoder
import java.io.FileOutputStream

class X265EncoderHelper {
    private var BYTE_PATH: String? = null
    private var YUV_BYTE_PATH: String? = null
    private var videoOutPutStream: FileOutputStream? = null
    private var YUV_videoOutPutStream: FileOutputStream? = null
    private var initSuccess: Boolean = false

    private val x265Encoder = X265Encoder { dstBuf, isIFrame ->
        writeFile(dstBuf)
        HMViewerSdk.getInstance().getStreamInstance()
            .writePushVideoFrame(0, dstBuf, dstBuf.size, if (isIFrame) 1 else 0)
    }

    fun encoder265(byteArray: ByteArray) {
        if (!initSuccess) return
        x265Encoder.encode265(byteArray)
    }

    fun initEncoderConfig(width: Int, height: Int) {
        x265Encoder.initEncoder(width, height, 50, 25)
        initSuccess = true
    }

    fun release() {
        x265Encoder.destoryEncoder()
    }

    private fun writeFile(dstBuf: ByteArray) {
    }
}
