package com.evlevio.smarthome.viewer.constant;

/**
 * Directions of the VR virtual joystick
 */
public enum VRVirtualJoysticDirection {
    Up(1),
    Down(2),
    Left(3),
    Right(4),
    ScalePlus(5), //放大
    ScaleSub(6), //缩小
    ;

    private final int value;

    VRVirtualJoysticDirection(int value) {
        this.value = value;
    }

    public int intValue() {
        return value;
    }
}
