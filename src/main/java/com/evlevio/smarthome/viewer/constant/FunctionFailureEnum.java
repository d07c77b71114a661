/*
 * Codes for refused player operations, passed to IFailureLisener.failureAlert; intValue exposes
 * the int, and there is no reverse lookup.
 */
package com.evlevio.smarthome.viewer.constant;

/**
 * 播放器上无法执行的操作，通过 IFailureLisener 提示
 */
public enum FunctionFailureEnum {
    IN_CRUISE(1), //巡航中，不能手动云台
    THREE_D_NOT_SUPPORTED_ZOOM(2), //3D 定位时不能缩放
    ;

    private final int value;

    FunctionFailureEnum(int value) {
        this.value = value;
    }

    public int intValue() {
        return value;
    }
}
