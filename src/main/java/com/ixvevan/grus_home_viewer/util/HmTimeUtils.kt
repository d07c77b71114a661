/*
 * Formats times as text. A millisecond duration becomes HH:mm:ss within one day, and the current
 * or a given epoch time is formatted with a new SimpleDateFormat on each call, in the default
 * locale and time zone.
 */
package com.ixvevan.grus_home_viewer.util

import android.annotation.SuppressLint

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

fun formatTimestampMillis(timestampInMillis: Long): String {
    // 毫秒 -> 秒，限制在一天之内
    val totalSeconds = (timestampInMillis / 1000).coerceIn(0L, 86399L)

    val hour = totalSeconds / 3600
    val minute = totalSeconds % 3600 / 60
    val second = totalSeconds % 60

    return String.format("%02d:%02d:%02d", hour, minute, second)
}

@SuppressLint("SimpleDateFormat")
fun getCurrentDateTimeString(): String {
    val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())
    return sdf.format(Date())
}

@SuppressLint("SimpleDateFormat")
fun timestampToDate(): String {
    val sdf = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
    return sdf.format(Date())
}

@SuppressLint("SimpleDateFormat")
fun timestampToTimeString(time: Long): String {
    val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())
    val date = Date(time)
    return sdf.format(date)
}
