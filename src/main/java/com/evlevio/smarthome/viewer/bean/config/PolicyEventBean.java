/*
 * Mutable alarm-policy event entry: event id, on/off flag, a daily time window, a weekday bitmask
 * and the linked actions as OutputBean items. Getters and setters pass values straight through,
 * with no checks.
 */
package com.evlevio.smarthome.viewer.bean.config;

import com.evlevio.smarthome.viewer.bean.output.OutputBean;

import java.util.List;

/**
 * 告警策略中的一个事件：事件ID、开关、生效时间段和联动动作
 */
public class PolicyEventBean {

    /**
     * 事件ID，如 100000 移动侦测、100001 人形侦测
     */
    private int eventId;

    /**
     * 事件开关
     */
    private boolean openFlag;

    /**
     * 开始时间，当天的秒数
     */
    private int startTime;

    /**
     * 结束时间，当天的秒数
     */
    private int endTime;

    /**
     * 周期，bit0~bit6 各代表一天
     */
    private int weekFlag;

    /**
     * 联动动作
     */
    private List<OutputBean> outputList;

    public PolicyEventBean() {
    }

    public int getEndTime() {
        return endTime;
    }

    public int getEventId() {
        return eventId;
    }

    public List<OutputBean> getOutputList() {
        return outputList;
    }

    /**
     * Seconds since midnight, so 08:30 is 8*3600+30*60 = 30600. Nothing here requires it to be
     * below endTime.
     */
    public int getStartTime() {
        return startTime;
    }

    /**
     * Seven low bits, one per day: 127 (binary 1111111) sets all seven. Higher bits are kept as
     * given.
     */
    public int getWeekFlag() {
        return weekFlag;
    }

    public boolean isOpenFlag() {
        return openFlag;
    }

    public void setEndTime(int endTime) {
        this.endTime = endTime;
    }

    public void setEventId(int eventId) {
        this.eventId = eventId;
    }

    public void setOpenFlag(boolean openFlag) {
        this.openFlag = openFlag;
    }

    public void setOutputList(List<OutputBean> outputList) {
        this.outputList = outputList;
    }

    public void setStartTime(int startTime) {
        this.startTime = startTime;
    }

    public void setWeekFlag(int weekFlag) {
        this.weekFlag = weekFlag;
    }
}
