package com.evlevio.smarthome.viewer.bean.output;

/**
 * 通用控制参数，序列化为 {"CtrlType":"1"} 这样的 JSON。
 */
public class CommonOutputParam {

    /**
     * "1" 开启，"0" 关闭
     */
    private String CtrlType;

    public CommonOutputParam(String ctrlType) {
        this.CtrlType = ctrlType;
    }
}
