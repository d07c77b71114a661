/*
 * Both sizes have getters only, with no setter or constructor argument, so they start at 0.
 */
package com.evlevio.smarthome.viewer.bean.config;

/**
 * 截图的重采样尺寸
 */
public class AppSettingBean {
    private int resamplewidth;
    private int resampleHeight;

    public int getResamplewidth() {
        return resamplewidth;
    }

    public int getResampleHeight() {
        return resampleHeight;
    }
}
