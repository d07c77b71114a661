package com.evlevio.smarthome.viewer.bean.config;

/**
 * 人脸标签，由 native 层创建。
 */
public class FaceLabelBean {

    public FaceLabelBean() {
    }
}
