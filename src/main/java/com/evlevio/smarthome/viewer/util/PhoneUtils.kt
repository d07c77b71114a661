/*
 * Answers device questions through a lazily created, synchronized shared instance. It looks up the
 * system status bar height and matches Build.BRAND, lowercased, against fixed manufacturer names.
 * It detects Harmony OS through reflection.
 */
package com.evlevio.smarthome.viewer.util

import android.annotation.SuppressLint
import android.content.Context
import android.os.Build

class PhoneUtils {

    companion object {
        @JvmStatic
        val instance: PhoneUtils by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            PhoneUtils()
        }
    }

    fun getStatusBarHeight(context: Context): Int {
        val resources = context.resources
        // Looks up the framework's status_bar_height dimension. If the lookup finds nothing,
        // getIdentifier returns 0, and getDimensionPixelSize throws for that id.
        val resourceId =
            resources.getIdentifier("status_bar_height", "dimen", "android")
        return resources.getDimensionPixelSize(resourceId)
    }

    fun isLeTV(): Boolean {
        // The brand is lowercased first, so "LeTV" and "letv" both match.
        return Build.BRAND?.lowercase() == "letv"
    }

    fun isMeizu(): Boolean {
        return Build.BRAND?.lowercase() == "meizu"
    }

    fun isOPPO(): Boolean {
        return Build.BRAND?.lowercase() == "oppo"
    }

    fun isSamsung(): Boolean {
        return Build.BRAND?.lowercase() == "samsung"
    }

    fun isSmartisan(): Boolean {
        return Build.BRAND?.lowercase() == "smartisan"
    }

    fun isVIVO(): Boolean {
        return Build.BRAND?.lowercase() == "vivo"
    }

    fun isXiaomi(): Boolean {
        return Build.BRAND?.lowercase() == "xiaomi"
    }

    fun isHuawei(): Boolean {
        // Both the "huawei" and "honor" brands count as Huawei.
        return Build.BRAND?.lowercase() == "huawei" ||
                Build.BRAND?.lowercase() == "honor"
    }

    fun isHarmonyOs(): Boolean {
        var isHuaweiHarmonyOs = false
        try {
            @SuppressLint("PrivateApi") val buildExClass =
                Class.forName("com.huawei.system.BuildEx")
            // getOsBrand is static, so the receiver passed to invoke is ignored. The returned
            // value is compared case-insensitively with "harmony".
            val osBrand = buildExClass.getMethod("getOsBrand").invoke(buildExClass)
            isHuaweiHarmonyOs = osBrand.toString().equals("harmony", ignoreCase = true)
        } catch (ignore: Throwable) {
        }
        // Devices without the BuildEx class throw during the lookup and therefore report false.
        return isHuaweiHarmonyOs
    }
}
