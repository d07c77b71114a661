package com.evlevio.smarthome.viewer.ui.persiancalendar.bean;

import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * A day of the Persian (solar hijri) calendar; new PersianDate() is today.
 */
public class PersianDate {

    private final int year;
    private final int month;
    private final int day;

    public PersianDate() {
        this(new Date());
    }

    PersianDate(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        int gy = calendar.get(Calendar.YEAR);
        int gm = calendar.get(Calendar.MONTH) + 1;
        int gd = calendar.get(Calendar.DAY_OF_MONTH);
        // days since the start of the Persian era, counted from the Gregorian date
        int[] daysBeforeMonth = {0, 31, 59, 90, 120, 151, 181, 212, 243, 273, 304, 334};
        int gy2 = gm > 2 ? gy + 1 : gy;
        long days = 355666 + 365L * gy + (gy2 + 3) / 4 - (gy2 + 99) / 100 + (gy2 + 399) / 400 + gd + daysBeforeMonth[gm - 1];
        long jy = -1595 + 33 * (days / 12053);
        days %= 12053;
        jy += 4 * (days / 1461);
        days %= 1461;
        if (days > 365) {
            jy += (days - 1) / 365;
            days = (days - 1) % 365;
        }
        year = (int) jy;
        // the first six months have 31 days, the next five 30, the last 29 or 30
        month = days < 186 ? 1 + (int) (days / 31) : 7 + (int) ((days - 186) / 30);
        day = days < 186 ? 1 + (int) (days % 31) : 1 + (int) ((days - 186) % 30);
    }

    public int getYear() {
        return year;
    }

    public int getMonth() {
        return month;
    }

    /** yyyy-MM-dd */
    public String getFormatDate() {
        return String.format(Locale.US, "%04d-%02d-%02d", year, month, day);
    }
}
