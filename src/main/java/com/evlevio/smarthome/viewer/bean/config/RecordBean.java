/*
 * Mutable record segment: start and end time strings plus a duration in seconds. The three are set
 * separately, so setting the times does not recompute duration; after merging segments, duration
 * has to be set as well.
 */
package com.evlevio.smarthome.viewer.bean.config;

/**
 * 录像记录，由 native 层创建，也用于合并后的录像段。
 */
public class RecordBean {

    private String startTime;

    private String endTime;

    /**
     * 时长，单位秒
     */
    private int duration;

    public RecordBean() {
    }

    public int getDuration() {
        return duration;
    }

    public String getEndTime() {
        return endTime;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }
}
