package com.evlevio.smarthome.viewer.bean.config;

/**
 * 码流描述。Callers create it empty and the native layer fills it, so the parameter objects
 * exist from the start.
 */
public class StreamDescBean {

    /**
     * 视频参数
     */
    private VideoParamBean videoParam = new VideoParamBean();

    /**
     * 音频参数
     */
    private AudioParamBean audioParam = new AudioParamBean();

    /**
     * 鱼眼圆参数
     */
    private VideoCircleBean videoCircle = new VideoCircleBean();

    /**
     * 畸变参数
     */
    private VideoDistortionBean videoDistortion = new VideoDistortionBean();

    public StreamDescBean() {
    }

    public AudioParamBean getAudioParam() {
        return audioParam;
    }

    public VideoCircleBean getVideoCircle() {
        return videoCircle;
    }

    public VideoDistortionBean getVideoDistortion() {
        return videoDistortion;
    }

    public VideoParamBean getVideoParam() {
        return videoParam;
    }
}
