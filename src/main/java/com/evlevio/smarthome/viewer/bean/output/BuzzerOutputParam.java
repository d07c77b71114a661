package com.evlevio.smarthome.viewer.bean.output;

/**
 * 警笛联动参数，对应 {"CtrlType":"0","AlarmType":"1000","SoundType":"2","SoundName":"","LoopCnt":"1"}
 * 这样的 JSON。Values are kept as strings, as in the param JSON, so a read and re-serialized param
 * keeps every key.
 */
public class BuzzerOutputParam {

    /**
     * "1" 开启，"0" 关闭
     */
    private String CtrlType;

    private String AlarmType;

    private String SoundType;

    private String SoundName;

    /**
     * 循环次数
     */
    private String LoopCnt;

    public BuzzerOutputParam() {
    }

    public boolean getCtrlType() {
        return "1".equals(CtrlType);
    }

    public void setCtrlType(boolean ctrlType) {
        this.CtrlType = ctrlType ? "1" : "0";
    }

    public String getSoundName() {
        return SoundName;
    }

    public void setSoundName(String soundName) {
        this.SoundName = soundName;
    }

    public int getLoopCnt() {
        return Integer.parseInt(LoopCnt);
    }

    public void setLoopCnt(String loopCnt) {
        this.LoopCnt = loopCnt;
    }
}
