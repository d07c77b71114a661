package com.evlevio.smarthome.viewer.bean.config;

import com.evlevio.smarthome.viewer.constant.IRModeEnum;

import java.util.List;

/**
 * One camera of a device, returned by NativeDevice.getCamInfo. The IR work mode is kept as a raw
 * int and mapped through IRModeEnum in the getter.
 */
public class CameraBean {

    /**
     * 摄像头ID
     */
    private int camid;

    /**
     * 是否支持云台
     */
    private boolean isSupportPtz;

    /**
     * 3D定位能力，bit0 表示支持
     */
    private int support3dpositon;

    /**
     * 变焦镜头ID
     */
    private int zoomLensId;

    /**
     * 当前镜头ID
     */
    private int curLensId;

    /**
     * 当前变焦倍数
     */
    private double curZoom;

    /**
     * 当前翻转类型
     */
    private int curInversionType;

    /**
     * 当前红外模式
     */
    private int curIRWorkMode;

    private List<StreamBean> streamerList;

    private List<LensBean> lensList;

    public CameraBean() {
    }

    public int getCamid() {
        return camid;
    }

    public IRModeEnum getCurIRWorkMode() {
        return IRModeEnum.valueOfInt(curIRWorkMode);
    }

    public int getCurInversionType() {
        return curInversionType;
    }

    public int getCurLensId() {
        return curLensId;
    }

    public double getCurZoom() {
        return curZoom;
    }

    public List<LensBean> getLensList() {
        return lensList;
    }

    public List<StreamBean> getStreamerList() {
        return streamerList;
    }

    public int getSupport3dpositon() {
        return support3dpositon;
    }

    public int getZoomLensId() {
        return zoomLensId;
    }

    public boolean isSupportPtz() {
        return isSupportPtz;
    }

    /**
     * A lens zooms when its minimum focal length is below its maximum.
     */
    public boolean isZoomLens(LensBean lens) {
        return lens.getMinfocalLength() < lens.getMaxfocalLength();
    }
}
