package com.evlevio.smarthome.viewer.old.bean;

/**
 * 窗帘定时项（InnerDACOption 的定时列表元素）。
 */
public class OptionSchedule {
}
