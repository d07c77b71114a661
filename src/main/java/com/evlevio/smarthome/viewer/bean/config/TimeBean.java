/*
 * Mutable date-time split into six ints. Each setter stores its value as given, with no range
 * check or carry, so setMinute(75) keeps 75 rather than adding an hour.
 */
package com.evlevio.smarthome.viewer.bean.config;

/**
 * 日期时间的各个部分，月份从 1 开始
 */
public class TimeBean {

    private int year;

    private int month;

    private int day;

    private int hour;

    private int minute;

    private int second;

    public TimeBean() {
    }

    public int getDay() {
        return day;
    }

    public int getHour() {
        return hour;
    }

    public int getMinute() {
        return minute;
    }

    public int getMonth() {
        return month;
    }

    public int getSecond() {
        return second;
    }

    public int getYear() {
        return year;
    }

    public void setDay(int day) {
        this.day = day;
    }

    public void setHour(int hour) {
        this.hour = hour;
    }

    public void setMinute(int minute) {
        this.minute = minute;
    }

    /**
     * Month is 1-based, so March is 3, unlike java.util.Calendar where March is 2.
     */
    public void setMonth(int month) {
        this.month = month;
    }

    public void setSecond(int second) {
        this.second = second;
    }

    public void setYear(int year) {
        this.year = year;
    }
}
