/*
 * Implements the GLSurfaceView renderer and passes the actual drawing to a hardware or a software
 * sub-renderer, chosen by a flag. The GL thread calls onSurfaceCreated to set up both
 * sub-renderers and onSurfaceChanged to store the size and set the viewport. It then calls
 * onDrawFrame for each frame, which draws through whichever sub-renderer is active. Other threads
 * set the render type, video size, YUV planes and the soft flag. A viewport change requested by a
 * caller is queued onto the GL thread.
 */
package com.evlevio.smarthome.viewer.ui.gl

import android.graphics.SurfaceTexture
import android.opengl.GLES20
import android.opengl.GLSurfaceView

import com.evlevio.smarthome.viewer.api.ZJLog

import javax.microedition.khronos.egl.EGLConfig
import javax.microedition.khronos.opengles.GL10

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class GLRender(private val glSurfaceView: GLSurfaceView) : GLSurfaceView.Renderer {

    private val TAG = "GLRender"

    private val hardRenderer = HardRenderer(glSurfaceView)

    private val softRenderer = SoftRenderer(glSurfaceView)

    /**
     * 渲染ui的类型
     */
    private var renderType = GLRenderTypeEnum.FIT_XY

    /**
     * 视频的宽
     */
    private var yuvWidth = 0

    /**
     * 视频的高
     */
    private var yuvHeight = 0

    /**
     * View的宽高
     */
    private var glSurfaceWidth = 0
    private var glSurfaceHeight = 0

    /**
     * Checked in both onDrawFrame and captureBitmap. Changing it does not request a redraw.
     */
    private var useSoftRender = false

    override fun onDrawFrame(gl: GL10?) {
        //绘制变换后的画面 就是显示到手机上的实际画面
        if (useSoftRender) {
            softRenderer.renderFrame()
        } else {
            hardRenderer.renderFrame()
        }

    }

    override fun onSurfaceChanged(gl: GL10?, width: Int, height: Int) {
        glSurfaceWidth = width
        glSurfaceHeight = height
        ZJLog.i(TAG, "GLRender onSurfaceChanged w=$width h=$height")
        // Only the hardware renderer is given the new size. The viewport below applies to
        // whichever sub-renderer draws next.
        hardRenderer.onSurfaceChanged(width, height)
        calculationViewPort()
    }

    override fun onSurfaceCreated(gl: GL10?, config: EGLConfig?) {
        ZJLog.i(TAG, "GLRender onSurfaceCreated")
        hardRenderer.init()
        softRenderer.init()
    }

    /**
     * 更新外部设置的渲染类型
     */
    fun setRenderType(renderType: GLRenderTypeEnum) {
        this.renderType = renderType
        //在渲染线程执行任务 GLES相关的操作必须在里面执行
        glSurfaceView.queueEvent {
            calculationViewPort()
        }
    }

    /**
     * Reads the stored surface size. Before onSurfaceChanged has run, both are 0, so the viewport
     * is 0×0.
     */
    private fun calculationViewPort() {
        //默认铺满
        if (renderType == GLRenderTypeEnum.FIT_CENTER) {
            val ratio = 16.0f / 9.0f
            // Width comes from height at a fixed 16:9. For a 2400×1080 surface, surWidth is 1920
            // and posX is -((1920-2400)/2) = 240, which leaves bars on the sides. For 1080×1920,
            // surWidth is 3413 and posX is -1166, so the video extends past both edges.
            val surWidth = (glSurfaceHeight * ratio).toInt()
            val surHeight = glSurfaceHeight
            val posX = (0 - ((surWidth - glSurfaceWidth) / 2.0f)).toInt()
            val posY = 0

            ZJLog.i(
                TAG,
                "GLRender FIT_CENTER glViewport posX=$posX posY=$posY surWidth=$surWidth surHeight=$surHeight"
            )

            GLES20.glViewport(posX, posY, surWidth, surHeight)
        } else {
            // Any type other than FIT_CENTER stretches the video over the whole surface.
            val posX = 0
            val posY = 0

            ZJLog.i(
                TAG,
                "GLRender OTHER glViewport posX=$posX posY=$posY surWidth=$glSurfaceWidth surHeight=$glSurfaceHeight"
            )

            GLES20.glViewport(posX, posY, glSurfaceWidth, glSurfaceHeight)
        }
    }

    /**
     * 更新软解的YUV数据
     * @param y ByteArray?
     * @param u ByteArray?
     * @param v ByteArray?
     */
    fun updateSoftYUV(y: ByteArray?, u: ByteArray?, v: ByteArray?) {
        softRenderer.updateYUV(y, u, v)
    }

    /**
     * 更新YUV数据的宽高
     * @param w Int
     * @param h Int
     */
    fun updateVideoWH(w: Int, h: Int) {
        // These values are stored for captureBitmap, which treats either one being 0 as "no video
        // yet".
        yuvWidth = w
        yuvHeight = h
        hardRenderer.updateWH(w, h)
        softRenderer.updateWH(w, h)
    }

    fun setUseSoftRender(use: Boolean) {
        useSoftRender = use
    }

    fun getHardSurfaceTexture(): SurfaceTexture? {
        return hardRenderer.surfaceTexture
    }

    /**
     * 截图
     * @param bitmapCallback OnCaptureBitmapCallback
     */
    fun captureBitmap(bitmapCallback: OnCaptureBitmapCallback) {
        // No frame size has been reported yet, so null is returned right away without touching
        // either renderer.
        if (yuvWidth == 0 || yuvHeight == 0) {
            bitmapCallback.captureBitmap(null)
        } else {
            //软解截图
            if (useSoftRender) {
                // The soft capture runs on the calling thread, and the result is delivered right
                // away on that same thread.
                bitmapCallback.captureBitmap(softRenderer.captureVideoImage())
            } else {
                //硬解截图，结果切回主线程回调
                hardRenderer.requestScreenshot { bitmap ->
                    CoroutineScope(Dispatchers.Main).launch {
                        // The hardware screenshot comes back through a callback, and the result is
                        // moved to the main thread before it is delivered.
                        bitmapCallback.captureBitmap(bitmap)
                    }
                    
                }
            }
        }
    }

    /**
     * 释放资源
     */
    fun release() {
        // Both sub-renderers are released in turn. This method does not stop the GL thread itself.
        hardRenderer.release()
        softRenderer.release()
    }
}
