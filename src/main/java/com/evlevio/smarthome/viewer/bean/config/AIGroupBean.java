package com.evlevio.smarthome.viewer.bean.config;

/**
 * One AI group, as listed by the native side in onGetAIGroupList.
 */
public class AIGroupBean {

    public AIGroupBean() {
    }
}
