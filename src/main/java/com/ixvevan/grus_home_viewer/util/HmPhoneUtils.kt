/*
 * Decides from a system property whether the device UI version code is above 11. Reflection
 * reaches the hidden SystemProperties.get, and its string result is parsed as an integer. Only
 * devices passing PhoneUtils.instance.isXiaomi() are checked at all.
 */
package com.ixvevan.grus_home_viewer.util

import android.annotation.SuppressLint

import com.evlevio.smarthome.viewer.util.PhoneUtils

@SuppressLint("PrivateApi")
fun isMIUI12(): Boolean {
    if (!PhoneUtils.instance.isXiaomi()) {
        return false
    }
    try {
        var clz = Class.forName("android.os.SystemProperties")
        val get = clz.getMethod("get", String::class.java, String::class.java)
        val get1 = get.invoke(null, "ro.miui.ui.version.code", "7")
        val versionInfo = "get.invoke(null, \"ro.miui.ui.version.code\", \"7\") = $get1"
        // SystemProperties.get returns the property as a String
        val ver = (get.invoke(null, "ro.miui.ui.version.code", "7") as String).toInt()
        // A code of 11 or less returns false; a higher code, or a lookup or toInt that throws,
        // falls through to true.
        if (ver <= 11) {
            return false
        }
    } catch (e: Exception) {
        e.printStackTrace()
    }
    return true
}
