package com.evlevio.smarthome.viewer.bean.config;

/**
 * 铃声文件，由 native 层创建。
 */
public class RingFileBn {

    public RingFileBn() {
    }
}
