package com.evlevio.smarthome.viewer.constant;

/**
 * VR (fisheye) projection of the picture; None draws it flat
 */
public enum VRMode {
    None(0), //不使用 VR
    SideHemisphereCamber(1), //鱼眼半球
    ;

    private final int value;

    VRMode(int value) {
        this.value = value;
    }

    public int intValue() {
        return value;
    }
}
