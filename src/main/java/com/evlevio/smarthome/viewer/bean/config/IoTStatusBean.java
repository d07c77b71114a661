package com.evlevio.smarthome.viewer.bean.config;

/**
 * IoT 状态，由 native 层创建。
 */
public class IoTStatusBean {

    public IoTStatusBean() {
    }
}
