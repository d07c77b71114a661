/*
 * Local snapshot type codes 0 to 2; intValue converts to int, with no lookup from int.
 */
package com.evlevio.smarthome.viewer.constant;

/**
 * 本地抓图类型
 */
public enum SnapTypeEnum {
    AUTO(0), //自动抓图
    EVENT(1), //事件抓图
    FACE(2), //人脸抓图
    ;

    private final int value;

    SnapTypeEnum(int value) {
        this.value = value;
    }

    public int intValue() {
        return value;
    }
}
