/*
 * Read-only camera set of a device: camera count, raw control work type and CameraBean list. The
 * count is a stored field, not the list's size, so the two can differ.
 */
package com.evlevio.smarthome.viewer.bean.config;

import java.util.List;

/**
 * Camera configuration of a device, returned by NativeDevice.getCameraMng.
 */
public class CamMngBean {

    /**
     * 摄像头数量
     */
    private int cameraCount;

    /**
     * 摄像头控制类型
     */
    private int cameraWorkType;

    private List<CameraBean> cameraList;

    public CamMngBean() {
    }

    public int getCameraCount() {
        return cameraCount;
    }

    public List<CameraBean> getCameraList() {
        return cameraList;
    }

    public int getCameraWorkType() {
        return cameraWorkType;
    }
}
