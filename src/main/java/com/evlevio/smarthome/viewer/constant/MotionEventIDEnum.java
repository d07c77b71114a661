/*
 * Motion alarm policy event IDs for fence entry and exit; intValue gives the numeric ID, and there
 * is no reverse lookup.
 */
package com.evlevio.smarthome.viewer.constant;

/**
 * 移动侦测告警策略的事件ID
 */
public enum MotionEventIDEnum {
    MOTION_EVENT_FENCE_IN(100010), //进入电子围栏
    MOTION_EVENT_FENCE_OUT(100011), //离开电子围栏
    ;

    private final int value;

    MotionEventIDEnum(int value) {
        this.value = value;
    }

    public int intValue() {
        return value;
    }
}
