/*
 * Shows frames delivered to a SurfaceTexture on a GLSurfaceView, and can read the rendered frame
 * back as a Bitmap. init creates an external OES texture and wraps it in a SurfaceTexture whose
 * frame-available callback asks the view to render. init also links the shader program, and it and
 * every other GL call here must run on the GL thread with a current context. onSurfaceChanged
 * records the surface size, which sets both the producer's buffer size and the screenshot size.
 * Each renderFrame latches the newest image, draws it as a full-screen quad through the
 * SurfaceTexture's transform, and serves any pending screenshot request.
 */
package com.evlevio.smarthome.viewer.ui.gl

import android.graphics.Bitmap
import android.graphics.Matrix
import android.graphics.SurfaceTexture
import android.opengl.GLES11Ext
import android.opengl.GLES20
import android.opengl.GLSurfaceView
import java.nio.ByteBuffer
import java.nio.ByteOrder

internal class HardRenderer(private val glSurfaceView: GLSurfaceView) {

    private val TAG = "HardRenderer"

    private var programId = 0

    private var positionHandle = 0
    private var texCoordHandle = 0
    private var textureHandle = 0
    private var oesTextureId = -1
    private var transformMatrixHandle = 0
    /**
     * Filled each frame from SurfaceTexture.getTransformMatrix and sent to uTransformMatrix, so
     * the shader maps quad coordinates onto the valid, correctly oriented region of the producer's
     * buffer.
     */
    private val transformMatrix = FloatArray(16)

    private val vertexShaderCode = """
        attribute vec4 aPosition;
        attribute vec2 aTexCoord;
        varying vec2 vTexCoord;
        uniform mat4 uTransformMatrix;
        void main() {
            gl_Position = aPosition;
            vTexCoord = (uTransformMatrix * vec4(aTexCoord, 0.0, 1.0)).xy;
        }
    """
    /**
     * Sampling an external OES texture needs the GL_OES_EGL_image_external extension and a
     * samplerExternalOES; a plain sampler2D cannot read the SurfaceTexture image.
     */
    private val fragmentShaderCode = """
        #extension GL_OES_EGL_image_external : require
        precision mediump float;
        varying vec2 vTexCoord;
        uniform samplerExternalOES uTexture;
        void main() {
            gl_FragColor = texture2D(uTexture, vTexCoord);
        }
    """

    // 顶点坐标
    private val vertexCoords = floatArrayOf(
        -1f, 1f,
        -1f, -1f,

        1f, 1f,
        1f, -1f,
    )

    // 纹理坐标
    private val textureCoords = floatArrayOf(
        0f, 1f,
        0f, 0f,

        1f, 1f,
        1f, 0f
    )

    private var surfaceWidth = 0
    private var surfaceHeight = 0

    /**
     * Must run on the GL thread after the draw and before the buffer swap, since glReadPixels
     * reads the current framebuffer; at 4 bytes per pixel a 1920x1080 surface needs 8,294,400
     * bytes.
     */
    private fun captureScreenshot(): Bitmap {
        val buffer = ByteBuffer.allocateDirect(surfaceWidth * surfaceHeight * 4)
        buffer.order(ByteOrder.nativeOrder())

        GLES20.glReadPixels(
            0,
            0,
            surfaceWidth,
            surfaceHeight,
            GLES20.GL_RGBA,
            GLES20.GL_UNSIGNED_BYTE,
            buffer
        )
        val bitmap = Bitmap.createBitmap(surfaceWidth, surfaceHeight, Bitmap.Config.ARGB_8888)
        // copyPixelsFromBuffer reads from the buffer's current position, so it is reset to zero
        // before the copy.
        buffer.rewind()
        bitmap.copyPixelsFromBuffer(buffer)

        // glReadPixels 的结果上下颠倒，需要垂直翻转
        val matrix = Matrix()
        matrix.postScale(1f, -1f)
        val flippedBitmap = Bitmap.createBitmap(bitmap, 0, 0, surfaceWidth, surfaceHeight, matrix, false)
        // Only the flipped copy is returned; the intermediate bitmap is recycled at once to free
        // its pixel memory.
        bitmap.recycle()
        return flippedBitmap
    }

    private var yuvWidth = 0
    private var yuvHeight = 0
    fun updateWH(width: Int, height: Int) {
        yuvWidth = width
        yuvHeight = height
    }

    private fun createOESTexture(): Int {
        val textures = IntArray(1)
        GLES20.glGenTextures(1, textures, 0)
        val textureId = textures[0]
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, textureId)
        GLES20.glTexParameteri(
            GLES11Ext.GL_TEXTURE_EXTERNAL_OES,
            GLES20.GL_TEXTURE_MIN_FILTER,
            GLES20.GL_LINEAR
        )
        GLES20.glTexParameteri(
            GLES11Ext.GL_TEXTURE_EXTERNAL_OES,
            GLES20.GL_TEXTURE_MAG_FILTER,
            GLES20.GL_LINEAR
        )
        GLES20.glTexParameteri(
            GLES11Ext.GL_TEXTURE_EXTERNAL_OES,
            GLES20.GL_TEXTURE_WRAP_S,
            GLES20.GL_CLAMP_TO_EDGE
        )
        GLES20.glTexParameteri(
            GLES11Ext.GL_TEXTURE_EXTERNAL_OES,
            GLES20.GL_TEXTURE_WRAP_T,
            GLES20.GL_CLAMP_TO_EDGE
        )
        return textureId
    }

    var surfaceTexture: SurfaceTexture? = null

    /**
     * Releasing any earlier SurfaceTexture first means a repeated init leaves only the new one
     * attached to the new texture.
     */
    fun init() {
        surfaceTexture?.release()
        oesTextureId = createOESTexture()
        surfaceTexture = SurfaceTexture(oesTextureId)
        // This listener only asks the view to render; the frame itself is latched later, in
        // renderFrame on the GL thread.
        surfaceTexture?.setOnFrameAvailableListener {
            glSurfaceView.requestRender()
        }
        programId = createProgram(vertexShaderCode, fragmentShaderCode)
        positionHandle = GLES20.glGetAttribLocation(programId, "aPosition")
        texCoordHandle = GLES20.glGetAttribLocation(programId, "aTexCoord")
        transformMatrixHandle = GLES20.glGetUniformLocation(programId, "uTransformMatrix")
        textureHandle = GLES20.glGetUniformLocation(programId, "uTexture")
    }

    fun onSurfaceChanged(width: Int, height: Int) {
        surfaceWidth = width
        surfaceHeight = height
        // Makes the producer write frames at the surface size, the same size captureScreenshot
        // reads back.
        surfaceTexture?.setDefaultBufferSize(width, height)
    }

    fun release() {
        val textures = IntArray(1)
        textures[0] = oesTextureId
        GLES20.glDeleteTextures(1, textures, 0)
        GLES20.glDeleteProgram(programId)
        // Texture and program are deleted first; a failing SurfaceTexture release is only logged,
        // and in that case the field is not cleared.
        try {
            surfaceTexture?.apply {
                release()
                surfaceTexture = null
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun renderFrame() {

        GLES20.glUseProgram(programId)

        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT or GLES20.GL_DEPTH_BUFFER_BIT)

        // updateTexImage latches the newest frame into oesTextureId and must run on the thread
        // whose context owns that texture; the matrix read next belongs to that frame.
        surfaceTexture?.updateTexImage()
        surfaceTexture?.getTransformMatrix(transformMatrix)

        val vertexBuffer = vertexCoords.createFloatBuffer()
        GLES20.glEnableVertexAttribArray(positionHandle)
        GLES20.glVertexAttribPointer(positionHandle, 2, GLES20.GL_FLOAT, false, 0, vertexBuffer)

        val textureBuffer = textureCoords.createFloatBuffer()
        GLES20.glEnableVertexAttribArray(texCoordHandle)
        GLES20.glVertexAttribPointer(texCoordHandle, 2, GLES20.GL_FLOAT, false, 0, textureBuffer)

        GLES20.glUniformMatrix4fv(transformMatrixHandle, 1, false, transformMatrix, 0)

        GLES20.glActiveTexture(GLES20.GL_TEXTURE0)
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, oesTextureId)
        GLES20.glUniform1i(textureHandle, 0)

        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4)

        GLES20.glDisableVertexAttribArray(positionHandle)
        GLES20.glDisableVertexAttribArray(texCoordHandle)

        // The flag is cleared before capturing, so a request made while the capture runs is served
        // on the next frame; the callback runs on the GL thread.
        if (isTakeScreenshot) {
            isTakeScreenshot = false
            val bitmap = captureScreenshot()
            screenshotCallback?.invoke(bitmap)
        }
    }

    @Volatile
    private var isTakeScreenshot = false
    @Volatile
    private var screenshotCallback: ((Bitmap) -> Unit)? = null
    /**
     * The callback is stored before the volatile flag is raised, so once renderFrame sees the flag
     * it also sees this callback.
     */
    fun requestScreenshot(callback: (Bitmap) -> Unit) {
        screenshotCallback = callback
        isTakeScreenshot = true
    }

}
