/*
 * Touch phases of a VR gesture, in order: began 0, move 1, end 2. intValue gives the code.
 */
package com.evlevio.smarthome.viewer.constant;

/**
 * Phase of a VR touch gesture
 */
public enum VRTouchState {
    VRTouchStateBegan(0),
    VRTouchStateMove(1),
    VRTouchStateEnd(2),
    ;

    private final int value;

    VRTouchState(int value) {
        this.value = value;
    }

    public int intValue() {
        return value;
    }
}
