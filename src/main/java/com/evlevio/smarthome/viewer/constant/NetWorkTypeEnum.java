package com.evlevio.smarthome.viewer.constant;

/**
 * 网络类型
 */
public enum NetWorkTypeEnum {
    NONET(0), //无网络
    WIFI(1), //WiFi
    SIM(2), //移动网络
    WIRED(3), //有线
    AP(4), //AP 直连
    ;

    private final int value;

    NetWorkTypeEnum(int value) {
        this.value = value;
    }

    public int intValue() {
        return value;
    }
}
