/*
 * Converts between date strings, millisecond or second timestamps, Date objects and
 * hour/minute/second parts, and measures gaps between times, all through stateless companion
 * functions. Each formatting function builds its own SimpleDateFormat per call, so no formatter is
 * kept between calls. Parsing and formatting use the device's default time zone, except
 * convertUtcToLocalDate, which parses in GMT. Callers must pass the unit and string form each
 * function expects: milliseconds or seconds, and "yyyy-MM-dd", "yyyy.MM.dd", "yyyy-MM-dd HH:mm:ss"
 * or "HH:mm".
 */
package com.evlevio.smarthome.viewer.util

import android.annotation.SuppressLint
import android.text.TextUtils
import com.evlevio.smarthome.viewer.api.ZJLog
import com.evlevio.smarthome.viewer.bean.config.TimeBean
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.TimeZone

class DateUtils {

    companion object {
        const val DATE_FORMAT_SHORT = "yyyy-MM-dd"
        const val DATE_FORMAT_LONG = "yyyy-MM-dd HH:mm:ss"

        /**
         * 获取当前时区offset（小时）
         */
        fun getTimeZoneOffsetHours(): Int {
            // rawOffset leaves out daylight saving, and integer division truncates zones with part
            // hours, so a +5:30 zone gives 5.
            return TimeZone.getDefault().rawOffset / 1000 / 3600
        }

        @SuppressLint("SimpleDateFormat")
        @Throws(ParseException::class)
        fun daysBetween(smdate: Date, bdate: Date): Int {
            val format = SimpleDateFormat(DATE_FORMAT_SHORT)
            // Formatting to yyyy-MM-dd and parsing back drops the time of day, so both values sit
            // at local midnight; the result is positive when bdate is the later day.
            val after = format.parse(format.format(smdate))
            val before = format.parse(format.format(bdate))
            val cal: Calendar = Calendar.getInstance()
            cal.time = after
            val time1: Long = cal.timeInMillis
            cal.time = before
            val time2: Long = cal.timeInMillis
            // Rounding instead of truncating keeps a 23- or 25-hour day across a daylight-saving
            // change counting as one day.
            val betweenDays: Long = Math.round((time2 - time1) / (1000.0 * 3600 * 24))
            return betweenDays.toString().toInt()
        }

        /**
         * 得到单位自定义的两个时间相差的天、小时、分钟、秒数
         * @param startTime String:yyyy-MM-dd HH:mm:ss
         * @param endTime String:yyyy-MM-dd HH:mm:ss
         * @return LongArray[0]:天数, LongArray[1]:小时, LongArray[2]:分钟, LongArray[3]:秒数
         */
        fun getDistanceTimes(startTime: String?, endTime: String?): LongArray? {
            val dateFormat = SimpleDateFormat(DATE_FORMAT_LONG)
            val begin: Date
            val end: Date
            val longs = LongArray(4)
            try {
                begin = dateFormat.parse(startTime)
                end = dateFormat.parse(endTime)
            } catch (e: ParseException) {
                e.printStackTrace()
                return longs
            }
            // The gap is absolute, so argument order does not matter; a parse failure above
            // returns all zeros instead.
            val diff = if (begin.time < end.time) end.time - begin.time else begin.time - end.time
            // Each field is what remains after the larger units, so a gap of 90061000 ms gives 1
            // day, 1 hour, 1 minute and 1 second.
            longs[0] = diff / (1000 * 60 * 60 * 24)
            longs[1] = diff / (1000 * 60 * 60) - longs[0] * 24
            longs[2] = diff / (1000 * 60) - longs[0] * 24 * 60 - longs[1] * 60
            longs[3] = diff / 1000 - longs[0] * 24 * 60 * 60 - longs[1] * 60 * 60 - longs[2] * 60
            return longs
        }

        /**
         * 两个时间戳（秒）相差的小时数
         */
        fun getDistanceTimes(startTime: Long, endTime: Long): Long? {
            val dateFormat = SimpleDateFormat(DATE_FORMAT_LONG)
            // Inputs are seconds; the absolute gap is truncated to whole hours, so timestamps 7199
            // seconds apart give 1.
            val begin = startTime * 1000
            val end = endTime * 1000
            val diff = if (begin < end) end - begin else begin - end
            var hour: Long
            try {
                hour = diff / (1000 * 60 * 60)
            } catch (e: ParseException) {
                e.printStackTrace()
                hour = 0
            }
            return hour
        }

        /**
         * 得到距今天若干天的日期
         * @param days 相对今天的天数偏移
         * @return String:yyyy-MM-dd
         */
        fun getOldDay(days: Int): String {
            val dateFormat = SimpleDateFormat(DATE_FORMAT_SHORT)
            val d = Date()
            val currentDate: String = dateFormat.format(d)
            var calendar: Calendar? = null
            calendar = Calendar.getInstance()
            calendar.time = d
            // Calendar.add rolls over months and years, and a negative days value gives a past
            // date.
            calendar.add(Calendar.DATE, days)
            val d2: Date = calendar.time
            return dateFormat.format(d2)
        }

        /**
         * 时间戳转成时间
         * @return yyyy-MM-dd HH:mm:ss
         */
        fun stampToDate(timeStamp: Long): String {
            try {
                val simpleDateFormat = SimpleDateFormat(DATE_FORMAT_LONG)
                val date = Date()
                // timeStamp is read as milliseconds, unlike the seconds taken by the Long overload
                // of getDistanceTimes.
                date.time = timeStamp
                return simpleDateFormat.format(date)
            } catch (e: Exception) {
                ZJLog.i("BaseDateUtil.stampToDate", e.message)
            }
            return ""
        }

        /**
         * 格式化当前日期（timeMillis 未使用）
         *
         * @return yyyy-MM-dd
         */
        fun simpleDateFormat(timeMillis: Long): String {
            val d1: Long = Date().time
            println(d1)
            val date = Date(d1)
            val dateFormat = SimpleDateFormat(DATE_FORMAT_SHORT)
            return dateFormat.format(date)
        }

        /**
         * 格式化当前日期（timeMillis 未使用）
         *
         * @return yyyy.MM.dd
         */
        fun simpleDateFormatPoint(timeMillis: Long): String {
            val d1: Long = Date().time
            println(d1)
            val date = Date(d1)
            val dateFormat = SimpleDateFormat("yyyy.MM.dd")
            return dateFormat.format(date)
        }

        /**
         * 将日期格式时间转换时间戳（毫秒）
         * @param dateStr String: yyyy-MM-dd HH:mm:ss
         * @return Long: ms
         */
        fun dateToStamp(dateStr: String?): Long {
            var timeStamp: Long = 0
            // Null or empty input returns 0, and so does a string that fails to parse.
            if (TextUtils.isEmpty(dateStr)) {
                return timeStamp
            }
            val simpleDateFormat = SimpleDateFormat(DATE_FORMAT_LONG)
            try {
                timeStamp = simpleDateFormat.parse(dateStr).time
            } catch (e: ParseException) {
                e.printStackTrace()
            }
            return timeStamp
        }

        /**
         * utc格式转换
         */
        @Throws(ParseException::class)
        fun convertUtcToLocalDate(utcString: String): Date? {
            // Replacing T and Z with spaces fits a UTC ISO 8601 string to the long pattern; parse
            // ignores text left after the seconds, so fractional seconds are dropped.
            val utcStr0: String = utcString.replace("T", " ")
            val utcStr1: String = utcStr0.replace("Z", " ")
            val dfLocal = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
            // Parsing in GMT makes the Date the instant the UTC string names; it shows local time
            // only when formatted in the default zone.
            val zone = TimeZone.getTimeZone("GMT")
            dfLocal.timeZone = zone
            return dfLocal.parse(utcStr1)
        }

        /**
         * 将日期格式时间转换时间戳（毫秒）
         * @param dateTime String: yyyy-MM-dd HH:mm:ss
         * @return Long: ms
         */
        @SuppressLint("SimpleDateFormat")
        fun dateToMillis(dateTime: String): Long {
            val format = SimpleDateFormat(DATE_FORMAT_LONG)
            // If parsing fails, the preset Date() stays, so a bad string yields the current time
            // and no exception.
            var date: Date? = Date()
            try {
                date = format.parse(dateTime)
            } catch (e: Exception) {
                e.printStackTrace()
            }
            return date!!.time
        }

        /**
         * 日期距离当前时间的天数（浮点型）
         */
        fun dateToCurrentDay(dateTime: String): Float {
            // The Long divisions truncate toward zero to whole hours before the float division by
            // 24, so 36 hours ahead gives 1.5 and past dates give negative values.
            var day = (dateToMillis(dateTime) - System.currentTimeMillis()) / 1000 / 60 / 60 / 24f
            day.toString()
            return day
        }

        /**
         * 两个日期相差的天数
         */
        @SuppressLint("SimpleDateFormat")
        @Throws(ParseException::class)
        fun daysBetween(smdate: String, bdate: String): Int {
            var betweenDays = 0
            val format = SimpleDateFormat("yyyy-MM-dd")
            val c = Calendar.getInstance()
            // Only the date part is read because parse ignores trailing text; rounding the gap
            // absorbs daylight-saving hours as in the Date overload.
            c.time = format.parse(smdate)
            val time1: Long = c.timeInMillis
            c.time = format.parse(bdate)
            val time2: Long = c.timeInMillis
            val between_days: Long = Math.round((time2 - time1) / (1000.0 * 3600 * 24))
            betweenDays = between_days.toString().toInt()
            return betweenDays
        }

        /**
         * 两个日期相差的天数，日期格式 yyyy.MM.dd
         */
        @SuppressLint("SimpleDateFormat")
        @Throws(ParseException::class)
        fun daysBetweenFormatPoint(smdate: String, bdate: String): Int {
            val format = SimpleDateFormat("yyyy.MM.dd")
            var betweenDays = 0
            val c = Calendar.getInstance()
            c.time = format.parse(smdate)
            val time1: Long = c.timeInMillis
            c.time = format.parse(bdate)
            val time2: Long = c.timeInMillis
            val between_days: Long = Math.round((time2 - time1) / (1000.0 * 3600 * 24))
            betweenDays = between_days.toString().toInt()
            return betweenDays
        }

        /**
         * 将 HH:mm 格式时间转换为秒数
         */
        fun timeToMin(dateTime: String): Long {
            var resMinute: Long = 0
            if (!TextUtils.isEmpty(dateTime)) {
                val date = dateTime.split(":")
                // Input must contain a colon or date[1] throws; "08:30" gives 8*3600 + 30*60 =
                // 30600 seconds, and an empty part counts as 0.
                resMinute = ((if (TextUtils.isEmpty(date[0])) 0 else date[0].toInt()) * 3600 + (if (TextUtils.isEmpty(date[1])) 0 else date[1].toInt()) * 60).toLong()
            }
            return resMinute
        }

        /**
         * 是否超过一天
         * @param second Long
         * @return Boolean
         */
        fun isMoreThanDay(second: Long): Boolean {
            // True only from 86400 seconds upward, because integer division drops partial days.
            val days = second / (60 * 60 * 24)
            return days > 0
        }

        /**
         * 获取当前时区名称
         */
        fun getCurrentAreaId(): String {
            return TimeZone.getDefault().id
        }

        /**
         * 将秒数转为两位小时字符串
         */
        fun turnSecondHour(offsetSecond: Int): String {
            val resTime: String
            // A positive value gives its whole hours as two digits, so 28800 gives "08"; zero or
            // negative gives "00:00", a different shape.
            resTime = if (offsetSecond > 0) {
                val sdds = "%02d"
                sdds.format(offsetSecond / 3600)
            } else {
                "00:00"
            }
            return resTime
        }

        /**
         * 根据当前时间 返回+N小时后的时间
         */
        fun getTimeAddHour(timeStr: String, hourCount: Int): String {
            try {
                // Only five-character HH:mm input is handled; any other length or a non-numeric
                // part falls through to "00:00".
                if (timeStr.length == 5) {
                    val sttm: String
                    val times = timeStr.split(":")
                    val splitHour = times[0].toInt() + hourCount
                    val splitMin = times[1].toInt()
                    // Hours past 23 wrap once by subtracting 24, so "22:15" plus 3 gives "01:15".
                    if (splitHour <= 23) {
                        val sdfs = "%02d:%02d"
                        sttm = sdfs.format(splitHour, splitMin)
                    } else {
                        val sdfs = "%02d:%02d"
                        sttm = sdfs.format(splitHour - 24, splitMin)
                    }
                    return sttm
                }
            } catch (e: Exception) {
            }
            return "00:00"
        }

        /**
         * 将秒数转换为时间(时:分:秒),如：01:01:01
         */
        fun secondToTime(second: Int): String {
            if (second <= 0) {
                return "00:00:00"
            }
            // Hours are taken modulo 24, so whole days are dropped: 90000 seconds gives
            // "01:00:00".
            var hour: Int = second / 3600 % 24
            var minute = 0
            var hourStr: String
            // Subtracting only the wrapped hour leaves extra whole hours in the value, and the %
            // 60 removes them, so 90000 gives minute 0.
            minute = (second - hour * 3600) / 60 % 60
            hourStr = hour.toString() + ""
            var minuteStr: String = minute.toString() + ""
            val second1: Int = second % 60
            var secondStr1: String = second1.toString() + ""
            if (hour < 10) {
                // Integer转String始终前面加0,保证时间格式完整,例如 00:00:00
                hourStr = "0$hour"
            }

            if (minute < 10) {
                // Integer转String始终前面加0,保证时间格式完整,例如 00:00:00
                minuteStr = "0$minute"
            }

            if (second1 < 10) {
                // Integer转String始终前面加0,保证时间格式完整,例如 00:00:00
                secondStr1 = "0$second1"
            }
            return "$hourStr:$minuteStr:$secondStr1"
        }

        /**
         * Same split as secondToTime, written into the caller's timeBean: 3725 gives hour 1,
         * minute 2, second 5.
         */
        fun parseTime(time: Int, timeBean: TimeBean) {
            val ms = time
            val hour = ms / 3600 % 24
            val tmp = ms - hour * 3600
            val minute = tmp / 60 % 60
            timeBean.hour = hour
            timeBean.minute = minute
            timeBean.second = tmp % 60
        }

        fun parseTime(time: String, timeBean: TimeBean) {
        }

        /**
         * 获取小时格式时间的毫秒值
         * @param dateTime HH:mm
         */
        fun hourToMillis(dateTime: String): Long {
            // Each non-empty part adds its milliseconds in Long arithmetic, so "01:30" gives
            // 3600000 + 1800000 = 5400000; input without a colon returns 0, and a non-numeric part
            // makes toInt throw.
            var result: Long = 0
            if (dateTime.contains(":")){
                val times = dateTime.split(":")
                if (times.size > 1){
                    val hourStr = times[0]
                    if (!TextUtils.isEmpty(hourStr)){
                        result += hourStr.toInt() * 60L * 60 * 1000
                    }
                    val minuteStr = times[1]
                    if (!TextUtils.isEmpty(minuteStr)){
                        result += minuteStr.toInt() * 60L * 1000
                    }
                }
            }
            return result
        }
    }
}
