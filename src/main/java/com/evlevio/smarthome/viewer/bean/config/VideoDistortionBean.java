/*
 * Read-only distortion parameters from the stream description: fx, fy, fa, fb and scale doubles,
 * each 0.0 until filled and returned unchanged by its getter.
 */
package com.evlevio.smarthome.viewer.bean.config;

/**
 * 画面畸变参数，由码流描述带出
 */
public class VideoDistortionBean {
    private double fx;
    private double fy;
    private double fa;
    private double fb;
    private double scale;

    public VideoDistortionBean() {
    }

    public double getFx() {
        return fx;
    }

    public double getFy() {
        return fy;
    }

    public double getFa() {
        return fa;
    }

    public double getFb() {
        return fb;
    }

    public double getScale() {
        return scale;
    }
}
