package com.evlevio.smarthome.viewer.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.View;

import com.evlevio.smarthome.viewer.api.HMViewerSdk;
import com.evlevio.smarthome.viewer.bean.config.LensBean;
import com.evlevio.smarthome.viewer.bean.config.TimeBean;
import com.evlevio.smarthome.viewer.constant.CamLensTypeEnum;
import com.evlevio.smarthome.viewer.constant.LanguageEnum;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Date, locale, size and file helpers.
 * <p>
 * The "GMT" date methods write Western digits (Locale.US), the form used for queries, map keys and
 * stream requests. The other formatting methods write in the default locale, for display. Parsing
 * accepts either form.
 */
public class ZJUtil {

    private static final String DATE_TIME_FORMAT = "yyyy-MM-dd HH:mm:ss";

    private static Date parse(String date, String format) throws ParseException {
        try {
            return new SimpleDateFormat(format, Locale.US).parse(date);
        } catch (ParseException e) {
            return new SimpleDateFormat(format, Locale.getDefault()).parse(date);
        }
    }

    private static String format(Date date, String format, Locale locale) {
        return new SimpleDateFormat(format, locale).format(date);
    }

    private static String convert(String date, String inFormat, String outFormat, Locale locale) {
        if (TextUtils.isEmpty(date)) {
            return "";
        }
        try {
            return format(parse(date, inFormat), outFormat, locale);
        } catch (ParseException e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Re-writes date (in format) in Western digits, e.g. a time written in Arabic digits.
     */
    public static String dateStringGMT(String date, String format) {
        return convert(date, format, format, Locale.US);
    }

    /**
     * Converts date from inFormat to outFormat, in Western digits. "" when date does not parse.
     */
    public static String dateString2dateStringGMT(String date, String inFormat, String outFormat) {
        return convert(date, inFormat, outFormat, Locale.US);
    }

    /**
     * Converts date from inFormat to outFormat, in the default locale. "" when date does not parse.
     */
    public static String dateString2dateString(String date, String inFormat, String outFormat) {
        return convert(date, inFormat, outFormat, Locale.getDefault());
    }

    /**
     * Converts date from inFormat to the outFormat text shown to the user (default locale).
     */
    public static String dateDisplayString2dateString(String date, String inFormat, String outFormat) {
        return convert(date, inFormat, outFormat, Locale.getDefault());
    }

    /**
     * The current time in format, default locale.
     */
    public static String date2String(String format) {
        return format(new Date(), format, Locale.getDefault());
    }

    /**
     * The current time in format, Western digits.
     */
    public static String date2StringGMT(String format) {
        return format(new Date(), format, Locale.US);
    }

    /**
     * The current time in format, Western digits.
     */
    public static String parseTimeFormater(String format) {
        return format(new Date(), format, Locale.US);
    }

    /**
     * "yyyy-MM-dd HH:mm:ss" to milliseconds since the epoch; 0 when time does not parse.
     */
    public static long dateToStamp(String time) {
        if (TextUtils.isEmpty(time)) {
            return 0;
        }
        try {
            return parse(time, DATE_TIME_FORMAT).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * Milliseconds since the epoch to "yyyy-MM-dd HH:mm:ss", Western digits.
     */
    public static String stampToDate(long stamp) {
        return format(new Date(stamp), DATE_TIME_FORMAT, Locale.US);
    }

    /**
     * Adds milliSecond to time (in format) and returns the result in the same format. time itself
     * is returned when it does not parse.
     */
    public static String calculateByMilliSecond(String time, String format, long milliSecond) {
        try {
            Date date = parse(time, format);
            return format(new Date(date.getTime() + milliSecond), format, Locale.US);
        } catch (ParseException e) {
            e.printStackTrace();
            return time;
        }
    }

    /**
     * @return startTime minus endTime in milliseconds, both in format; 0 when either does not parse
     */
    public static long calculateTime(String startTime, String endTime, String format) {
        try {
            return parse(startTime, format).getTime() - parse(endTime, format).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * @return the number of calendar days from start to end, negative when end is earlier
     */
    public static long getTimeDistance(Date start, Date end) {
        return Math.round((startOfDay(end) - startOfDay(start)) / 86400000.0);
    }

    private static long startOfDay(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }

    /**
     * Time of day in milliseconds to "HH:mm:ss", e.g. 37800000 gives "10:30:00" and 86400000 gives
     * "24:00:00".
     */
    public static String generateTime(long timeOfDay) {
        long totalSeconds = timeOfDay / 1000;
        long hours = totalSeconds / 3600;
        long minutes = (totalSeconds % 3600) / 60;
        long seconds = totalSeconds % 60;
        return String.format(Locale.US, "%02d:%02d:%02d", hours, minutes, seconds);
    }

    /**
     * The time of day of "yyyy-MM-dd HH:mm:ss" in milliseconds, e.g. "2024-01-01 10:30:00" gives
     * 37800000; 0 when time has no such part.
     */
    public static long getCurStamp(String time) {
        if (TextUtils.isEmpty(time)) {
            return 0;
        }
        try {
            String[] dateAndTime = time.trim().split(" ");
            String[] parts = dateAndTime[dateAndTime.length - 1].split(":");
            if (parts.length != 3) {
                return 0;
            }
            long hours = Integer.parseInt(parts[0]);
            long minutes = Integer.parseInt(parts[1]);
            long seconds = Integer.parseInt(parts[2]);
            return (hours * 3600 + minutes * 60 + seconds) * 1000;
        } catch (NumberFormatException e) {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * "yyyy-MM-dd HH:mm:ss" to its parts; all 0 when time does not parse.
     */
    public static TimeBean parseTime(String time) {
        return toTimeBean(time, DATE_TIME_FORMAT);
    }

    /**
     * "yyyy-MM-dd" to year, month (from 1) and day; all 0 when date does not parse.
     */
    public static TimeBean parseYMDTime(String date) {
        return toTimeBean(date, "yyyy-MM-dd");
    }

    private static TimeBean toTimeBean(String time, String format) {
        TimeBean timeBean = new TimeBean();
        if (TextUtils.isEmpty(time)) {
            return timeBean;
        }
        try {
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(parse(time, format));
            timeBean.setYear(calendar.get(Calendar.YEAR));
            timeBean.setMonth(calendar.get(Calendar.MONTH) + 1);
            timeBean.setDay(calendar.get(Calendar.DAY_OF_MONTH));
            timeBean.setHour(calendar.get(Calendar.HOUR_OF_DAY));
            timeBean.setMinute(calendar.get(Calendar.MINUTE));
            timeBean.setSecond(calendar.get(Calendar.SECOND));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return timeBean;
    }

    /**
     * True when the first lens of the device's camera is a fish-eye (360, 720 or uncropped 360).
     */
    public static boolean isFishCamera(String deviceId) {
        List<LensBean> lensList = HMViewerSdk.getInstance().newDeviceConfigInstance().getCameraInfo(deviceId).getLensList();
        if (lensList == null || lensList.isEmpty()) {
            return false;
        }
        CamLensTypeEnum lensType = CamLensTypeEnum.valueOfInt(lensList.get(0).getLensType());
        return lensType == CamLensTypeEnum.LENS_360 || lensType == CamLensTypeEnum.LENS_720
                || lensType == CamLensTypeEnum.NO_CROP360;
    }

    /**
     * True when the current locale is written right to left (Arabic, Persian, Hebrew...).
     */
    public static boolean isRtl() {
        return TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_RTL;
    }

    /**
     * The app language code of the current locale: 15 for Persian, LanguageEnum.UNKNOWN otherwise.
     */
    public static int getCurLanguage() {
        if ("fa".equals(Locale.getDefault().getLanguage())) {
            return LanguageEnum.PERSIAN.intValue();
        }
        return LanguageEnum.UNKNOWN.intValue();
    }

    /**
     * Upper-case ISO country code of the SIM, else of the mobile network, else of the locale.
     */
    public static String getCountryID(Context context) {
        String country = null;
        TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (manager != null) {
            country = manager.getSimCountryIso();
            if (TextUtils.isEmpty(country)) {
                country = manager.getNetworkCountryIso();
            }
        }
        if (TextUtils.isEmpty(country)) {
            country = Locale.getDefault().getCountry();
        }
        return country == null ? "" : country.toUpperCase(Locale.US);
    }

    public static int dp2px(Context context, float dp) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (dp * density + 0.5f);
    }

    /**
     * The app's version name, "" when it cannot be read.
     */
    public static String getVersionName(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.versionName == null ? "" : info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * The whole file, or null when it is missing or cannot be read.
     */
    public static byte[] readFile(String path) {
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        File file = new File(path);
        if (!file.isFile()) {
            return null;
        }
        try (FileInputStream input = new FileInputStream(file)) {
            byte[] data = new byte[(int) file.length()];
            int offset = 0;
            while (offset < data.length) {
                int read = input.read(data, offset, data.length - offset);
                if (read < 0) {
                    break;
                }
                offset += read;
            }
            return data;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Four bytes, most significant first, to an int.
     */
    public static int byteArrayToInt(byte[] bytes) {
        return ((bytes[0] & 0xFF) << 24) | ((bytes[1] & 0xFF) << 16) | ((bytes[2] & 0xFF) << 8) | (bytes[3] & 0xFF);
    }

    /**
     * The centred square of a fish-eye frame, which holds the round picture.
     */
    public static Bitmap cropFishBitmap(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int size = Math.min(width, height);
        return Bitmap.createBitmap(bitmap, (width - size) / 2, (height - size) / 2, size, size);
    }
}
