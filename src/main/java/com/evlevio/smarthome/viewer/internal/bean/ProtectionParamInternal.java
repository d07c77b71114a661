package com.evlevio.smarthome.viewer.internal.bean;

/**
 * 情景模式信息，由 native 层创建：当前模式和 JSON 形式的模式参数。
 */
public class ProtectionParamInternal {

    /**
     * 当前模式，ProtectionModeEnum 的 int 值
     */
    private int curMode;

    /**
     * 模式参数 JSON
     */
    private String param;

    public ProtectionParamInternal() {
    }

    public int getCurMode() {
        return curMode;
    }

    public String getParam() {
        return param;
    }
}
