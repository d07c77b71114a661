package com.evlevio.smarthome.viewer.bean.config;

/**
 * 码流信息，CameraBean 的码流列表中的一项。Callers read the video parameters without a null
 * check, so the object exists from the start.
 */
public class StreamBean {

    /**
     * 视频参数
     */
    private VideoParamBean videoParam = new VideoParamBean();

    public StreamBean() {
    }

    public VideoParamBean getVideoParam() {
        return videoParam;
    }
}
