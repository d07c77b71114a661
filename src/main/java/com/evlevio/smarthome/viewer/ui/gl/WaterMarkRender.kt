/*
 * Draws a text label, rasterised once into a bitmap texture, into the right half of the surface.
 * init builds the program and the texture. onSurfaceChanged records the target area and redraws
 * the label into the texture. renderFrame narrows the viewport to that half and draws the texture
 * as a quad. Every call needs the GL thread with a current context, and onSurfaceChanged must run
 * before the first renderFrame so the texture has content.
 */
package com.evlevio.smarthome.viewer.ui.gl

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PorterDuff
import android.opengl.GLES20
import android.opengl.GLUtils
import android.opengl.Matrix

class WaterMarkRender {

    private val TAG = "HardRenderer"

    private var programId = 0

    private var positionHandle = 0
    private var texCoordHandle = 0
    private var wmTextureId = 0
    private var wmTextureLocation = 0
    private var transformMatrixHandle = 0
    /**
     * Set to identity once and sent every frame, so the shader passes the texture coordinates
     * through unchanged.
     */
    private val transformMatrix = FloatArray(16).also { Matrix.setIdentityM(it, 0) }

    private var surfaceStartY = 0
    private var surfaceWidth = 0
    private var surfaceHeight = 0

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

    private val fragmentShaderCode = """
        precision mediump float;
        varying vec2 vTexCoord;
        uniform sampler2D uTexture;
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

    /**
     * Setting LINEAR for minification means the texture is complete without mipmaps, which are
     * never generated here.
     */
    private fun bindTexture(bitmap: Bitmap, textureId: Int) {
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId)
        GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0)

        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR)
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR)
    }

    /**
     * The bitmap is half the surface width and the full height, matching the viewport renderFrame
     * uses; a surface narrower than 2 pixels, or with zero height, makes createBitmap throw.
     */
    private fun createTextBitmap(text: String): Bitmap {
        val bitmap = Bitmap.createBitmap(surfaceWidth / 2, surfaceHeight, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)

        // Clearing to transparent leaves only the text pixels opaque in the texture.
        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR)

        val paint = Paint()
        paint.color = Color.WHITE
        paint.textSize = 20f
        paint.isAntiAlias = true

        canvas.drawText(text, 10f, 10f, paint)

        return bitmap
    }

    fun init() {
        programId = createProgram(vertexShaderCode, fragmentShaderCode)

        wmTextureId = createTexture()
        wmTextureLocation = GLES20.glGetUniformLocation(programId, "uTexture")

        positionHandle = GLES20.glGetAttribLocation(programId, "aPosition")
        texCoordHandle = GLES20.glGetAttribLocation(programId, "aTexCoord")
        transformMatrixHandle = GLES20.glGetUniformLocation(programId, "uTransformMatrix")
    }

    fun onSurfaceChanged(startY: Int, width: Int, height: Int) {
        surfaceStartY = startY
        surfaceWidth = width
        surfaceHeight = height

        val bitmap = createTextBitmap("XXXXXX")
        // GLUtils.texImage2D copies the pixels into the texture, so the bitmap can be recycled
        // immediately afterwards.
        bindTexture(bitmap, wmTextureId)
        bitmap.recycle()
    }

    fun release() {
        val textures = IntArray(1)
        textures[0] = wmTextureId
        GLES20.glDeleteTextures(1, textures, 0)
        GLES20.glDeleteProgram(programId)
    }

    fun renderFrame() {
        // Limits drawing to the right half; e.g. width 1080, startY 0 and height 600 give a
        // 540x600 viewport at x=540. The viewport stays set after this method returns.
        GLES20.glViewport(surfaceWidth / 2, surfaceStartY, surfaceWidth / 2, surfaceHeight)

        GLES20.glUseProgram(programId)

        // glClear is not restricted by the viewport, so this clears the whole colour buffer,
        // including anything drawn earlier in the frame.
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT or GLES20.GL_DEPTH_BUFFER_BIT)

        val vertexBuffer = vertexCoords.createFloatBuffer()
        GLES20.glEnableVertexAttribArray(positionHandle)
        GLES20.glVertexAttribPointer(positionHandle, 2, GLES20.GL_FLOAT, false, 0, vertexBuffer)

        val textureBuffer = textureCoords.createFloatBuffer()
        GLES20.glEnableVertexAttribArray(texCoordHandle)
        GLES20.glVertexAttribPointer(texCoordHandle, 2, GLES20.GL_FLOAT, false, 0, textureBuffer)

        GLES20.glUniformMatrix4fv(transformMatrixHandle, 1, false, transformMatrix, 0)

        // Unit 3 is separate from units 0 to 2, which SoftRenderer uses for its planes, and from
        // unit 0, which HardRenderer uses.
        GLES20.glActiveTexture(GLES20.GL_TEXTURE3)
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, wmTextureId)
        GLES20.glUniform1i(wmTextureLocation, 3)

        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4)

        GLES20.glDisableVertexAttribArray(positionHandle)
        GLES20.glDisableVertexAttribArray(texCoordHandle)
    }

}
