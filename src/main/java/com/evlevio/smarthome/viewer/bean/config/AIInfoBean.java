package com.evlevio.smarthome.viewer.bean.config;

/**
 * AI information of a device, returned by NativeDevice.getAIInfo.
 */
public class AIInfoBean {

    public AIInfoBean() {
    }
}
