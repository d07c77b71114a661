package com.evlevio.smarthome.viewer.bean.output;

/**
 * 录像联动参数，对应 {"CtrlType":"1","StreamID":"0","Duration":"600"} 这样的 JSON。
 * Values are kept as strings, as in the param JSON; fields never set stay out of the JSON.
 */
public class RecordOutputParam {

    /**
     * "1" 开启，"0" 关闭
     */
    private String CtrlType;

    private String StreamID;

    /**
     * 录像时长，单位秒
     */
    private String Duration;

    public RecordOutputParam() {
    }

    public int getDuration() {
        return Integer.parseInt(Duration);
    }

    public void setDuration(int duration) {
        this.Duration = String.valueOf(duration);
    }
}
