package com.evlevio.smarthome.viewer.business.impl;

public class BottomGLRenderer {

    /**
     * Shared by every instance: 1 while the PTZ is moving, 2 otherwise.
     */
    public static int frameSkipState = 2;
}
