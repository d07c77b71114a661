package com.evlevio.smarthome.viewer.bean.config;

/**
 * 情景模式参数，与 JSON 字符串互转。
 */
public class ProtectionModeParam {

    public ProtectionModeParam() {
    }
}
