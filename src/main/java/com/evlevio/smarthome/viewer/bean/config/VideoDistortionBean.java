package com.evlevio.smarthome.viewer.bean.config;

/**
 * 画面畸变参数，由码流描述带出
 */
public class VideoDistortionBean {

    public VideoDistortionBean() {
    }
}
