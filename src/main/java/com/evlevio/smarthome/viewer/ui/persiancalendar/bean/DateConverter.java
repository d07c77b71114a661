package com.evlevio.smarthome.viewer.ui.persiancalendar.bean;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * Gregorian date strings to Persian dates. The parse is lenient, as SimpleDateFormat's default:
 * "2024-3-0" is the last day of February.
 */
public class DateConverter {

    public static PersianDate getPersianDate(String date, String format) {
        try {
            return new PersianDate(new SimpleDateFormat(format, Locale.US).parse(date));
        } catch (ParseException e) {
            throw new IllegalArgumentException(date, e);
        }
    }

    /** the Persian day of a Gregorian time, as yyyy-MM-dd */
    public static String getPersianDateFormat(String time, String format) {
        return getPersianDate(time, format).getFormatDate();
    }
}
