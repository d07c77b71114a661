package com.evlevio.smarthome.viewer.bean.config;

/**
 * 人脸样本，由 native 层创建。
 */
public class FaceSampleBean {

    public FaceSampleBean() {
    }
}
