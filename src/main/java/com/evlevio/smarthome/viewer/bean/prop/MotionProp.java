package com.evlevio.smarthome.viewer.bean.prop;

/**
 * 移动侦测告警策略 prop 的读取视图：{"Motion":{"Sensitive":"25","Trace":"1",..},"Human":{..}}。
 * A section the prop lacks reads as null.
 */
public class MotionProp {

    private Section Motion;

    private Section Human;

    public Section getMotion() {
        return Motion;
    }

    public Section getHuman() {
        return Human;
    }

    /**
     * One section; values are strings in the JSON.
     */
    public static class Section {

        private String Sensitive;

        /**
         * "1" 开启，"0" 关闭
         */
        private String Trace;

        public int getSensitive() {
            return Integer.parseInt(Sensitive);
        }

        public boolean getTrace() {
            return "1".equals(Trace);
        }
    }
}
