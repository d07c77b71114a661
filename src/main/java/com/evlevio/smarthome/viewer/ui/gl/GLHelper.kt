/*
 * Helpers that set up GLES 2.0 objects for drawing. They need a thread with a current GL context.
 * A program is built from two compiled shaders, a 2D texture is created with fixed sampling, and
 * coordinate arrays are turned into buffers GL can read.
 */
package com.evlevio.smarthome.viewer.ui.gl

import android.opengl.GLES20

import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.nio.FloatBuffer

/**
 * 编译顶点和片元着色器并链接成程序，返回程序id
 */
fun createProgram(vertexShaderCode: String, fragmentShaderCode: String): Int {
    val programId = GLES20.glCreateProgram()
    // Each shader is compiled and attached before linking. Linking needs both stages attached.
    GLES20.glAttachShader(programId, loadShader(GLES20.GL_VERTEX_SHADER, vertexShaderCode))
    GLES20.glAttachShader(programId, loadShader(GLES20.GL_FRAGMENT_SHADER, fragmentShaderCode))
    // The id is returned without reading the link status; callers can query it with
    // glGetProgramiv.
    GLES20.glLinkProgram(programId)
    return programId
}

private fun loadShader(type: Int, code: String): Int {
    val shader = GLES20.glCreateShader(type)
    GLES20.glShaderSource(shader, code)
    GLES20.glCompileShader(shader)
    return shader
}

/**
 * 创建一个线性过滤、边缘截取的2D纹理，返回纹理id
 */
fun createTexture(): Int {
    val textures = IntArray(1)
    GLES20.glGenTextures(1, textures, 0)
    // The texture stays bound on the active unit, so later glTexImage2D or glTexSubImage2D calls
    // fill it.
    GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textures[0])
    GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR)
    GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR)
    GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE)
    GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE)
    return textures[0]
}

/**
 * 坐标数组转为本地字节序的FloatBuffer，位置在0
 */
fun FloatArray.createFloatBuffer(): FloatBuffer {
    // A float takes 4 bytes, so 8 coordinates take 32 bytes. The buffer is direct and in native
    // order, as glVertexAttribPointer needs.
    val buffer = ByteBuffer.allocateDirect(size * 4).order(ByteOrder.nativeOrder()).asFloatBuffer()
    buffer.put(this)
    // put leaves the position at the end. Rewinding to 0 lets GL read from the first coordinate.
    buffer.position(0)
    return buffer
}
