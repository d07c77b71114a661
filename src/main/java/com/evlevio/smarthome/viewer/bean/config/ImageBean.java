/*
 * Read-only event picture: a time string and a file name, both null until filled.
 */
package com.evlevio.smarthome.viewer.bean.config;

/**
 * 事件图片，由 native 层创建。
 */
public class ImageBean {

    private String imageTime;

    private String imageName;

    public ImageBean() {
    }

    public String getImageName() {
        return imageName;
    }

    public String getImageTime() {
        return imageTime;
    }
}
