package com.evlevio.smarthome.viewer.bean.config;

/**
 * IoT Hub 信息，由 native 层创建。
 */
public class IoTHubInfo {

    public IoTHubInfo() {
    }
}
