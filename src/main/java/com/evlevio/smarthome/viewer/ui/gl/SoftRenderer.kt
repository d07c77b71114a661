/*
 * Renders decoded video that arrives as three separate Y, U and V byte planes, and can turn the
 * latest planes into a Bitmap on the CPU. updateYUV stores the planes and asks the view to render.
 * renderFrame, on the GL thread, uploads them into three textures on units 0 to 2 and draws a
 * full-screen quad whose fragment shader does the colour conversion. updateWH must supply the
 * frame size first, since both the upload sizes and the JPEG round trip in captureVideoImage
 * depend on it. init must run before the first frame, and release frees the GL objects and drops
 * the planes.
 */
package com.evlevio.smarthome.viewer.ui.gl

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.ImageFormat
import android.graphics.Rect
import android.graphics.YuvImage
import android.opengl.GLES20
import android.opengl.GLSurfaceView
import com.evlevio.smarthome.viewer.util.gl.YUVOperation
import java.io.ByteArrayOutputStream
import java.io.IOException
import java.nio.ByteBuffer

// 将 Y、U、V 三个平面分别作为亮度纹理上传，在片元着色器中转换为 RGB
internal class SoftRenderer(private val glSurfaceView: GLSurfaceView) {

    private val TAG = "SoftRenderer"

    private var programId = 0

    private var positionHandle = 0
    private var texCoordHandle = 0

    private var yuvWidth = 0
    private var yuvHeight = 0

    private var yTextureId = 0
    private var yTextureLocation = 0
    private var uTextureId = 0
    private var uTextureLocation = 0
    private var vTextureId = 0
    private var vTextureLocation = 0

    /**
     * These hold references to the caller's arrays, not copies; ByteBuffer.wrap in renderFrame
     * uploads straight from them, so changes to the arrays after updateYUV show up in the next
     * upload.
     */
    private var yBytes: ByteArray? = null
    private var uBytes: ByteArray? = null
    private var vBytes: ByteArray? = null

    private val vertexShaderCode = """
            attribute vec4 aPosition;
            attribute vec2 aTexCoord;
            varying vec2 vTexCoord;
            void main() {
                gl_Position = aPosition;
                vTexCoord = aTexCoord;
            }
        """
    /**
     * Each plane is a one-channel luminance texture, so .r returns the byte scaled to 0..1; chroma
     * is shifted by 0.5 to centre it on zero before the matrix multiply, e.g. a U byte of 128
     * gives about 0.002.
     */
    private val fragmentShaderCodeYUV = """
            precision mediump float;
            uniform sampler2D yTexture;
            uniform sampler2D uTexture;
            uniform sampler2D vTexture;
            varying vec2 vTexCoord;
            void main() {
                mediump vec3 yuv;
                lowp vec3 rgb;
                yuv.x = texture2D(yTexture, vTexCoord).r;
                yuv.y = texture2D(uTexture, vTexCoord).r - 0.5;
                yuv.z = texture2D(vTexture, vTexCoord).r - 0.5;
                rgb = mat3(1, 1, 1, 0, -0.39465, 2.03211, 1.13983, -0.58060, 0) * yuv;
                gl_FragColor = vec4(rgb, 1);
            }
        """

    // 顶点坐标
    private val vertexCoords = floatArrayOf(
        -1f, -1f,
        1f, -1f,
        -1f, 1f,
        1f, 1f
    )

    // 纹理坐标
    private val textureCoords = floatArrayOf(
        0f, 1f,
        1f, 1f,
        0f, 0f,
        1f, 0f
    )

    /**
     * Returns null when any plane is missing, when either dimension is unset, or when the
     * conversion throws, which makes captureVideoImage return null.
     */
    private fun createYuvImage(): YuvImage? {
        yBytes ?: return null
        uBytes ?: return null
        vBytes ?: return null
        if (yuvWidth == 0) return null
        if (yuvHeight == 0) return null

        return try {
            val yuvImage = getYuvImage(yBytes!!, uBytes!!, vBytes!!, yuvWidth, yuvHeight)
            yuvImage
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    /**
     * The three planes are combined into one array, which YuvImage then reads as NV21 at the given
     * width and height.
     */
    private fun getYuvImage(yData: ByteArray, uData: ByteArray, vData: ByteArray, width: Int, height: Int): YuvImage {
        val preview = ByteArray(0)
        val data: ByteArray = YUVOperation.yuvSplitByteArrayToYUV(false, yData, uData, vData, preview, width, height)
        return YuvImage(data, ImageFormat.NV21, width, height, null)
    }

    /**
     * The bitmap comes from the stored planes through a quality-100 JPEG encode and decode, not
     * from the GL surface, so its size is the frame size from updateWH rather than the view size.
     */
    fun captureVideoImage(): Bitmap? {
        val yuvImage = createYuvImage()

        val bitmap: Bitmap?
        if (yuvImage != null) {
            val baos = ByteArrayOutputStream()
            yuvImage.compressToJpeg(Rect(0, 0, yuvWidth, yuvHeight), 100, baos)

            val data = baos.toByteArray()
            baos.reset()

            bitmap = BitmapFactory.decodeByteArray(data, 0, data.size)
            try {
                baos.close()
            } catch (e: IOException) {
                e.printStackTrace()
            }
        } else {
            bitmap = null
        }
        return bitmap
    }

    fun init() {
        programId = createProgram(vertexShaderCode, fragmentShaderCodeYUV)

        positionHandle = GLES20.glGetAttribLocation(programId, "aPosition")
        texCoordHandle = GLES20.glGetAttribLocation(programId, "aTexCoord")

        // Each plane gets its own texture and uniform location; renderFrame binds them to units 0,
        // 1 and 2 in that order.
        yTextureId = createTexture()
        yTextureLocation = GLES20.glGetUniformLocation(programId, "yTexture")

        uTextureId = createTexture()
        uTextureLocation = GLES20.glGetUniformLocation(programId, "uTexture")

        vTextureId = createTexture()
        vTextureLocation = GLES20.glGetUniformLocation(programId, "vTexture")

    }

    /**
     * Dropping the plane references makes a later renderFrame return before it touches the deleted
     * textures.
     */
    fun release() {
        val textures = intArrayOf(yTextureId, uTextureId, vTextureId)
        GLES20.glDeleteTextures(textures.size, textures, 0)
        GLES20.glDeleteProgram(programId)

        yBytes = null
        uBytes = null
        vBytes = null
    }

    fun renderFrame() {
        // 纹理缓冲区
        val yBuffer = yBytes?.let { ByteBuffer.wrap(it) }
        val uBuffer = uBytes?.let { ByteBuffer.wrap(it) }
        val vBuffer = vBytes?.let { ByteBuffer.wrap(it) }

        // Nothing is drawn, not even a clear, until all three planes have arrived.
        if (yBuffer == null || uBuffer == null || vBuffer == null) {
            return
        }

        GLES20.glUseProgram(programId)

        // Clear color buffer and depth buffer
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT or GLES20.GL_DEPTH_BUFFER_BIT)

        // The bottom-left vertex samples t=1 and the top-left samples t=0; glTexImage2D stores the
        // first plane row at t=0, so the first row of the frame appears at the top.
        val vertexBuffer = vertexCoords.createFloatBuffer()
        GLES20.glEnableVertexAttribArray(positionHandle)
        GLES20.glVertexAttribPointer(
            positionHandle,
            2,
            GLES20.GL_FLOAT,
            false,
            0,
            vertexBuffer
        )

        val textureBuffer = textureCoords.createFloatBuffer()
        GLES20.glEnableVertexAttribArray(texCoordHandle)
        GLES20.glVertexAttribPointer(
            texCoordHandle,
            2,
            GLES20.GL_FLOAT,
            false,
            0,
            textureBuffer
        )



        // 激活 Y 纹理通道
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0)
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, yTextureId)
        // Uploads yuvWidth*yuvHeight bytes, e.g. 307,200 for 640x480, and reallocates the texture
        // storage every frame.
        GLES20.glTexImage2D(
            GLES20.GL_TEXTURE_2D,
            0,
            GLES20.GL_LUMINANCE,
            yuvWidth,
            yuvHeight,
            0,
            GLES20.GL_LUMINANCE,
            GLES20.GL_UNSIGNED_BYTE,
            yBuffer
        )
        // 给纹理采样器赋值
        GLES20.glUniform1i(yTextureLocation, 0)
        // 激活 U 纹理通道
        GLES20.glActiveTexture(GLES20.GL_TEXTURE1)
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, uTextureId)
        // U and V have half the width and half the height, e.g. 320x240 and 76,800 bytes each for
        // a 640x480 frame; the same 0..1 coordinates span both sizes, so each chroma texel covers
        // a 2x2 block of Y texels.
        GLES20.glTexImage2D(
            GLES20.GL_TEXTURE_2D,
            0,
            GLES20.GL_LUMINANCE,
            yuvWidth / 2,
            yuvHeight / 2,
            0,
            GLES20.GL_LUMINANCE,
            GLES20.GL_UNSIGNED_BYTE,
            uBuffer
        )
        // 给纹理采样器赋值
        GLES20.glUniform1i(uTextureLocation, 1)
        // 激活 V 纹理通道
        GLES20.glActiveTexture(GLES20.GL_TEXTURE2)
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, vTextureId)
        GLES20.glTexImage2D(
            GLES20.GL_TEXTURE_2D,
            0,
            GLES20.GL_LUMINANCE,
            yuvWidth / 2,
            yuvHeight / 2,
            0,
            GLES20.GL_LUMINANCE,
            GLES20.GL_UNSIGNED_BYTE,
            vBuffer
        )
        // 给纹理采样器赋值
        GLES20.glUniform1i(vTextureLocation, 2)

        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4)
        GLES20.glDisableVertexAttribArray(positionHandle)
        GLES20.glDisableVertexAttribArray(texCoordHandle)
    }

    /**
     * Stores the planes and only requests a render; the upload happens in renderFrame on the GL
     * thread, using whichever planes are stored at that time.
     */
    fun updateYUV(y: ByteArray?, u: ByteArray?, v: ByteArray?) {
        yBytes = y
        uBytes = u
        vBytes = v

        glSurfaceView.requestRender()
    }

    /**
     * Must match the planes passed to updateYUV: renderFrame reads width*height bytes from Y and a
     * quarter of that from U and from V.
     */
    fun updateWH(width: Int, height: Int) {
        yuvWidth = width
        yuvHeight = height
    }

}
