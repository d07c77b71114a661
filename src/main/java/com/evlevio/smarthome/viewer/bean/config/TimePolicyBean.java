/*
 * Timed policy: id, name, on/off flag, weekday bitmask, a daily window in seconds and linked
 * actions. The fields are public and the setters write those same fields, so a direct assignment
 * and a setter call have the same effect. No getter or setter checks a value.
 */
package com.evlevio.smarthome.viewer.bean.config;

import com.evlevio.smarthome.viewer.bean.output.OutputBean;

import java.util.List;

/**
 * 定时策略。The fields are public: TimeRecordPolicyBean sets them directly, and Kotlin helpers
 * read and write them by name.
 */
public class TimePolicyBean {

    /**
     * 策略ID
     */
    public int policyId;

    public String policyName;

    /**
     * 策略开关
     */
    public boolean openFlag;

    /**
     * 周期，bit0~bit6 各代表一天
     */
    public int weekFlag;

    /**
     * 开始时间，当天的秒数
     */
    public int startTime;

    /**
     * 结束时间，当天的秒数
     */
    public int endTime;

    /**
     * 联动动作
     */
    public List<OutputBean> outputList;

    public TimePolicyBean() {
    }

    public List<OutputBean> getOutputList() {
        return outputList;
    }

    public int getPolicyId() {
        return policyId;
    }

    public boolean isOpenFlag() {
        return openFlag;
    }

    public void setEndTime(int endTime) {
        this.endTime = endTime;
    }

    public void setOpenFlag(boolean openFlag) {
        this.openFlag = openFlag;
    }

    public void setOutputList(List<OutputBean> outputList) {
        this.outputList = outputList;
    }

    public void setPolicyId(int policyId) {
        this.policyId = policyId;
    }

    public void setPolicyName(String policyName) {
        this.policyName = policyName;
    }

    /**
     * Seconds since midnight: 22:00 is 22*3600 = 79200. endTime uses the same scale, and nothing
     * here keeps the two in order.
     */
    public void setStartTime(int startTime) {
        this.startTime = startTime;
    }

    public void setWeekFlag(int weekFlag) {
        this.weekFlag = weekFlag;
    }
}
