/*
 * Pan-tilt direction codes 0 to 3; intValue yields the code, and no reverse lookup is defined.
 */
package com.evlevio.smarthome.viewer.constant;

/**
 * 云台控制方向
 */
public enum PTZCtrlTypeEnum {
    UP(0), //上
    DOWN(1), //下
    LEFT(2), //左
    RIGHT(3), //右
    ;

    private final int value;

    PTZCtrlTypeEnum(int value) {
        this.value = value;
    }

    public int intValue() {
        return value;
    }
}
