/*
 * Guesses a network's cipher type from the system's latest scan results, matching the SSID
 * exactly.
 */
package com.evlevio.smarthome.viewer.api.addDevice.wifi;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;

import com.evlevio.smarthome.viewer.api.impl.ApplicationProxy;

import java.util.List;

public class WifiAutoConnectManager {

    /**
     * wifi 加密方式
     */
    public enum WifiCipherType {
        WIFICIPHER_NOPASS,
        WIFICIPHER_WEP,
        WIFICIPHER_WPA
    }

    /**
     * 从最近一次扫描结果中查找 ssid 的加密方式; 扫描结果中没有该 ssid 时按 WPA 处理
     */
    public static WifiCipherType getCipherType(String ssid) {
        WifiManager wifiManager = (WifiManager) ApplicationProxy.application.getApplicationContext()
                .getSystemService(Context.WIFI_SERVICE);
        // Only reads results already held by WifiManager; no new scan is started, so a network
        // outside the last scan falls through to WPA.
        List<ScanResult> results = wifiManager.getScanResults();
        if (results != null) {
            for (ScanResult result : results) {
                // The first result with an equal SSID decides the type, and later duplicates are
                // ignored.
                if (result.SSID != null && result.SSID.equals(ssid)) {
                    String capabilities = result.capabilities == null ? "" : result.capabilities;
                    // WPA and PSK are checked before WEP. So "[WPA2-PSK-CCMP][ESS]" gives WPA,
                    // "[WEP][ESS]" gives WEP, and "[ESS]" or null capabilities give NOPASS.
                    if (capabilities.contains("WPA") || capabilities.contains("PSK")) {
                        return WifiCipherType.WIFICIPHER_WPA;
                    } else if (capabilities.contains("WEP")) {
                        return WifiCipherType.WIFICIPHER_WEP;
                    } else {
                        return WifiCipherType.WIFICIPHER_NOPASS;
                    }
                }
            }
        }
        // Also reached when getScanResults returns null.
        return WifiCipherType.WIFICIPHER_WPA;
    }
}
