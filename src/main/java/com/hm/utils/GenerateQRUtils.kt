/*
 * Turns a text string into a black-and-white QR code bitmap with ZXing. The text is encoded into a
 * bit matrix with UTF-8, the caller's error correction level and no quiet margin. Each set bit
 * then becomes a black pixel and each clear bit a white one. Null or empty text, or any encoding
 * failure, yields null.
 */
package com.hm.utils

import android.graphics.Bitmap
import com.google.zxing.BarcodeFormat
import com.google.zxing.EncodeHintType
import com.google.zxing.MultiFormatWriter
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel

object GenerateQRUtils {
    //生成二维码的方法
    fun generateQRCode(content: String?, level: ErrorCorrectionLevel): Bitmap? {
        if (null == content || content.isEmpty()) {
            return null
        }
        try {
            // 生成二维码相关设置
            val hints = LinkedHashMap<EncodeHintType, Any>()
            hints[EncodeHintType.CHARACTER_SET] = "UTF-8" // 字符转码格式设置
            hints[EncodeHintType.ERROR_CORRECTION] = level // 容错率设置
            hints[EncodeHintType.MARGIN] = 0
            // 500 by 500 is only the requested size; the loops below use the matrix's own width
            // and height.
            val bitMatrix = MultiFormatWriter().encode(
                content, BarcodeFormat.QR_CODE,
                500, 500, hints
            ) // 生成二维码
            val width = bitMatrix.width
            val height = bitMatrix.height
            val pixels = IntArray(width * height)
            for (y in 0 until height) {
                for (x in 0 until width) {
                    if (bitMatrix[x, y]) {
                        // -0x1000000 is opaque black (0xFF000000) and -0x1 is opaque white
                        // (0xFFFFFFFF). Pixels are stored row by row, so (x, y) sits at y * width
                        // + x.
                        pixels[y * width + x] = -0x1000000
                    } else {
                        pixels[y * width + x] = -0x1
                    }
                }
            } // 二维码颜色设置
            // 利用像素点生成二维码图片
            val qrcode = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
            qrcode.setPixels(pixels, 0, width, 0, 0, width, height) // 通过像素点生成二维码图片
            return qrcode
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return null
    }
}
