package com.evlevio.smarthome.viewer.business.impl;

/**
 * The native VR (fisheye) renderer: it keeps the view into the fisheye picture (projection, yaw,
 * pitch, zoom), moved by touch, joystick and auto cruise, and draws the picture's texture through
 * it. Its natives are in libbusiness, which the SDK loads at init.
 */
public final class NativeVRLibrary {

    /**
     * The native renderer of this object (0 before ZaldaZoManager and after destroy).
     */
    private long nativeHandle;

    public native void ZaldaZoManager(int projectionMode);

    public native void destroy();

    public native void display();

    public native void doubleClick();

    public native void enableAutoCruise(boolean enable);

    public native void handleClick(float x, float y);

    public native void handleDoubleClick(float x, float y);

    public native void handlePinScale(float scale);

    public native void handleSimulatorVirtualJoysticControl(int direction);

    public native void handleTouch(float x, float y, float velocityX, float velocityY, int state);

    public native void setProjectionMode(int projectionMode);

    public native void setSize(float width, float height);

    public native void update();

    public native void updateTexture(int width, int height, int blendMode, float ratio, byte[] y, byte[] u, byte[] v,
                                     float fx, float fy, float fa, float fb, float scale, int cropX, int cropY, int cropRadius);
}
