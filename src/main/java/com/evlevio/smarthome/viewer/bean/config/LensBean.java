/*
 * Read-only lens entry: a raw lens-type int and a focal range. CameraBean.isZoomLens calls a lens
 * zoomable when min < max, so 4.0 to 4.0 counts as fixed.
 */
package com.evlevio.smarthome.viewer.bean.config;

/**
 * 镜头信息，CameraBean 的镜头列表中的一项
 */
public class LensBean {

    /**
     * 镜头类型，CamLensTypeEnum 的 int 值
     */
    private int lensType;

    /**
     * 最小焦距
     */
    private double minfocalLength;

    /**
     * 最大焦距
     */
    private double maxfocalLength;

    public LensBean() {
    }

    public int getLensType() {
        return lensType;
    }

    public double getMaxfocalLength() {
        return maxfocalLength;
    }

    public double getMinfocalLength() {
        return minfocalLength;
    }
}
