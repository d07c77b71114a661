/*
 * Push-notification linkage parameters, filled through setters and then serialized to the JSON
 * param string. The flags have mixed types as declared: PushFlag is an int, SMSFlag a boolean and
 * EmailFlag a string.
 */
package com.evlevio.smarthome.viewer.bean.output;

/**
 * 事件（消息推送）联动参数，序列化为 JSON 参数字符串。
 */
public class EventOutputParam {

    private int PushFlag;

    private boolean SMSFlag;

    private String EmailFlag;

    /**
     * 推送间隔，单位秒
     */
    private int Interval;

    /**
     * 推送时段开始，当天的秒数
     */
    private int StartTime;

    /**
     * 推送时段结束，当天的秒数
     */
    private int EndTime;

    private boolean SpanFlag;

    /**
     * 周期，bit0~bit6 各代表一天
     */
    private int Week;

    public EventOutputParam() {
    }

    public void setPushFlag(int pushFlag) {
        this.PushFlag = pushFlag;
    }

    public void setSMSFlag(boolean SMSFlag) {
        this.SMSFlag = SMSFlag;
    }

    public void setEmailFlag(String emailFlag) {
        this.EmailFlag = emailFlag;
    }

    public void setInterval(int interval) {
        this.Interval = interval;
    }

    /**
     * With StartTime 0 and EndTime 86399 the window covers a whole day. The two are stored as
     * given, with no check on their order.
     */
    public void setStartTime(int startTime) {
        this.StartTime = startTime;
    }

    public void setEndTime(int endTime) {
        this.EndTime = endTime;
    }

    public void setSpanFlag(boolean spanFlag) {
        this.SpanFlag = spanFlag;
    }

    public void setWeek(int week) {
        this.Week = week;
    }
}
