/*
 * Parses time text and tests whether a string contains Arabic characters. handleTimeToStamp
 * returns seconds since midnight, not a full timestamp.
 */
package com.evlevio.smarthome.viewer.util

/**
 * 字符串时间转时间戳
 * 例如：String s = "2018-10-11 10:22:12"
 */
fun handleTimeToStamp(times: String?): Int {
    try {
        if (!times.isNullOrEmpty() && times.contains(" ")) {
            // 分割日期和时间（默认时间和日期中间都是空字符）
            val split = times.split(" ")
            val timeSplit = split[1]
            // 判断是否对时
            if (timeSplit.contains(":")) {
                val s = timeSplit.split(":")
                // 时间：(时*3600)+(分*60)+秒
                if (s.size == 3)
                    // The date part is ignored. For "2018-10-11 10:22:12" the result is 10*3600 +
                    // 22*60 + 12 = 37332.
                    return (s[0].toInt() * 3600) + (s[1].toInt() * 60) + s[2].toInt()
            }
        }
    } catch (e: Exception) {
        e.printStackTrace()
    }
    // Returns -1 when there is no space or colon, when there are not exactly three time fields, or
    // when a field is not a number.
    return -1
}

/**
 * 判断是否为阿拉伯语
 */
fun isArabicString(input: String): Boolean {
    var result = false
    val ch = input.toCharArray()
    for (i in ch.indices) {
        // Checks the range U+0600 to U+06FF, and stops at the first match. An empty string returns
        // false.
        if (ch[i] >= 0x600.toChar() && ch[i] < 0x700.toChar()) {
            result = true
            break
        }
    }
    return result
}
