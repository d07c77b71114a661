package com.evlevio.smarthome.viewer.bean.config;

/**
 * SIM 卡信息，DevNetInfo 的 simList 元素。
 */
public class SimBean {

    public SimBean() {
    }
}
