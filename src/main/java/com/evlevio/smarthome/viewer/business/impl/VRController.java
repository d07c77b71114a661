/*
 * Wraps a native VR library: the constructor creates the library and a TouchDispatcher, and each
 * public method forwards its arguments to a matching native call. setupGestures enables pinch
 * scaling, applies the scale range from a new ImageTuning, and routes zoom, move and double-tap
 * callbacks into the native pinch, touch and double-click handlers. Because the listener is
 * attached after setScaleRange, the initial scale is stored in the dispatcher but not sent to the
 * native side.
 */
package com.evlevio.smarthome.viewer.business.impl;

import android.content.Context;

import com.evlevio.smarthome.viewer.constant.VRVirtualJoysticDirection;

import app.zaldazo.ImageTuning;
import app.zaldazo.VelocityVector;

/**
 * VR Controller
 * VR控制器
 */
public final class VRController {

    public NativeVRLibrary nativeLibrary;
    public final float defaultScale = 1.0f;
    public TouchDispatcher gestureHandler;

    public VRController(Context ctx) {
        nativeLibrary = new NativeVRLibrary();
        setupGestures(ctx);
    }

    /**
     * init render manager
     * 初始化渲染管理器
     */
    public void initRenderManager(int projectionMode) {
        nativeLibrary.ZaldaZoManager(projectionMode);
    }

    /**
     * Destroy the native VR library
     */
    public void release() {
        nativeLibrary.destroy();
    }

    /**
     * Draw the current frame
     */
    public void render() {
        nativeLibrary.display();
    }

    /**
     * onDoubleClick
     */
    public void onDoubleClick() {
        nativeLibrary.doubleClick();
    }

    /**
     * setAutoCruise
     */
    public void setAutoCruise(boolean enable) {
        nativeLibrary.enableAutoCruise(enable);
    }

    /**
     * get gesture handler
     * 获取手势处理器
     */
    public TouchDispatcher getGestureHandler() {
        return gestureHandler;
    }

    /**
     * the click event
     * 单击事件
     */
    public void onClick(float x, float y) {
        nativeLibrary.handleClick(x, y);
    }

    /**
     * double click event at point
     * 双击事件
     */
    public void onDoubleClickAt(float x, float y) {
        nativeLibrary.handleDoubleClick(x, y);
    }

    /**
     * pinch scale event
     * 缩放事件
     */
    public void onPinchScale(float f) {
        nativeLibrary.handlePinScale(f);
    }

    /**
     * joystick event
     * 摇杆事件
     */
    public void onJoystick(VRVirtualJoysticDirection direction) {
        nativeLibrary.handleSimulatorVirtualJoysticControl(direction.intValue());
    }

    /**
     * touch event
     * 触摸事件
     */
    public void onTouch(float x1, float y1, float x2, float y2, int i) {
        // On the gesture path the second pair carries velocity components and i the touch state
        // value.
        nativeLibrary.handleTouch(x1, y1, x2, y2, i);
    }

    public final void setupGestures(Context context) {
        gestureHandler = new TouchDispatcher(context);
        //set scale enabled
        gestureHandler.setScaleEnabled(true);
        //set scale range
        gestureHandler.setScaleRange(new ImageTuning());
        gestureHandler.setListener(new TouchDispatcher.VRTouchListener() {
            @Override
            public void onScale(float newZoomLevel) {
                nativeLibrary.handlePinScale(newZoomLevel);
            }

            @Override
            public void onTouch(float x, float y, VelocityVector v, int state) {
                float nx = (float) (x / 1);
                float ny = (float) (y / 1);
                // Position and velocity go to the native side with the VRTouchState value chosen
                // by the dispatcher.
                nativeLibrary.handleTouch(nx, ny, v.getX(), v.getY(), state);
            }

            @Override
            public void onDoubleTap2() {
                // Double taps from the gesture detector carry no position, so (0,0) is sent.
                nativeLibrary.handleDoubleClick(0,0);
            }
        });
    }

    /**
     * set projection mode
     */
    public void setProjectionMode(int modeIndex) {
        nativeLibrary.setProjectionMode(modeIndex);
    }

    /**
     * set size
     */
    public void setSize(float width, float height) {
        nativeLibrary.setSize(width, height);
    }

    /**
     * Update the current frame.
     */
    public void updateFrame() {
        nativeLibrary.update();
    }

    public void updateTexture(int width, int height, int linesize, float length, byte[] yBuf, byte[] uBuf, byte[] vBuf, float isJpeg, float fps, float r1, float r2, float range, int fps1, int ratio, int srcAngle) {
        // All arguments are passed through unchanged, in the same order.
        nativeLibrary.updateTexture(width, height, linesize, length, yBuf, uBuf, vBuf, isJpeg, fps, r1, r2, range, fps1, ratio, srcAngle);
    }
}
