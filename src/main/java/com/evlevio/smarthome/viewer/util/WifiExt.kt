/*
 * Reads the current connection and the latest scan results from the system WifiManager, obtained
 * through the application context, and maps them to WiFiBean objects. The scan list is filtered,
 * sorted by signal strength and deduplicated by SSID.
 */
package com.evlevio.smarthome.viewer.util

import android.annotation.SuppressLint
import android.content.Context
import android.net.wifi.WifiManager
import android.os.Build
import com.evlevio.smarthome.viewer.api.impl.ApplicationProxy
import com.evlevio.smarthome.viewer.bean.config.WiFiBean
import com.hm.utils.HmLogUtils

/**
 * WIFI 当前连接与扫描列表
 */
fun getCurrentWifi(): WiFiBean? {
    val wifiManager =
        ApplicationProxy.application.applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager
    val info = wifiManager.connectionInfo
    // Returns null when the system gives the placeholder "<unknown ssid>" or an empty name;
    // otherwise the quotes around the SSID are stripped.
    if (info.ssid != "<unknown ssid>" && info.ssid.isNotEmpty()) {
        return WiFiBean().apply {
            wifiSSID = info.ssid.replace("\"", "")
            signalStrength = info.rssi
        }
    }
    return null
}

@SuppressLint("NewApi")
fun getSystemWifiList(): MutableList<WiFiBean> {
    val wifiManager =
        ApplicationProxy.application.applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager
    val list = wifiManager.scanResults
    val wifiList = ArrayList<WiFiBean>()
    for (item in list) {
        val tmp = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // On API 33 and above, the prefix "SSID: " and any surrounding quotes are removed from
            // the string form.
            item.wifiSsid?.toString()?.replace("SSID: ", "")?.trim('"')
        } else {
            item.SSID?.trim(*charArrayOf())
        }
        if (tmp.isNullOrBlank()) continue
        // Names with no letter or digit are skipped, as are names that start with the given
        // prefix, ignoring case.
        var isFound = false
        for(i in 0 until tmp.length){
            if(Character.isLetterOrDigit(tmp[i])){
                isFound = true
                break
            }
        }
        if(!isFound) continue
        if (tmp.startsWith("glascam", ignoreCase = true)) continue
        val bean = WiFiBean()
        bean.wifiSSID = tmp
        // Frequencies from 4901 to 5899 MHz count as 5 GHz.
        bean.is5GHZ = item.frequency in 4901..5899
        bean.signalStrength = item.level
        wifiList.add(bean)
    }
    if (wifiList.size > 1) {
        // Sorting first makes the dedupe below keep the strongest entry for each SSID: "Home" seen
        // at -40 and -70 keeps -40.
        wifiList.sortByDescending { it.signalStrength }
    }
    HmLogUtils.i("getSystemWifiList", "${wifiList.joinToString { it.wifiSSID }}")
    val set = HashSet<String>()
    val wifiListFiltered = ArrayList<WiFiBean>()
    for (item in wifiList) {
        if (set.add(item.wifiSSID)) {
            wifiListFiltered.add(item)
        }
    }
    return wifiListFiltered.toMutableList()
}
