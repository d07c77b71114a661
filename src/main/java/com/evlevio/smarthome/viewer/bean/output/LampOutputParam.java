/*
 * Lamp linkage parameter holding CtrlType as a string. The setter stores any string, not only "1"
 * or "0".
 */
package com.evlevio.smarthome.viewer.bean.output;

/**
 * 灯光联动参数，对应 {"CtrlType":"1"} 这样的 JSON。
 */
public class LampOutputParam {

    /**
     * "1" 开启，"0" 关闭
     */
    private String CtrlType;

    public LampOutputParam() {
    }

    public String getCtrlType() {
        return CtrlType;
    }

    public void setCtrlType(String ctrlType) {
        this.CtrlType = ctrlType;
    }
}
