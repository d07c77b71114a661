/*
 * Bundles the render width and height with separate Y, U and V buffers and a combined UV buffer.
 */
package com.evlevio.smarthome.viewer.bean

import java.nio.ByteBuffer

data class YUVRenderData(
    val renderWidth: Int,
    val renderHeight: Int,
    val yBuffer: ByteBuffer,
    val uBuffer: ByteBuffer,
    val vBuffer: ByteBuffer,
    val uvBuffer: ByteBuffer,
)
