/*
 * Takes a snapshot of the device's Wi-Fi state. invoke reads WifiManager and ConnectivityManager,
 * fills the public fields and returns the same object so calls can be chained, and the getters
 * then read those fields. getWifiList and isCurrentWifi work apart from that state and read the
 * latest scan results on every call. invoke overwrites a field only when it finds a value for it.
 * Reusing one object therefore keeps anything an earlier call set, and an early return leaves the
 * later fields untouched.
 */
package com.hm.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.text.TextUtils;
import android.util.Log;

import com.evlevio.smarthome.viewer.api.ZJLog;
import com.evlevio.smarthome.viewer.internal.util.NetUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Description：获取当前Wifi信息的类
 */
public class CurrentWifiInfo {

    public String ssid; //WiFi 名称
    public String gateIp;
    public String bssid; //mac地址
    public boolean connected; //是否连接
    public boolean is5GHz; //是否为 5G
    public final String TAG = CurrentWifiInfo.class.getSimpleName();

    // 获取频段
    public final String getFrequencyBand(int frequency) {
        // Frequencies are in MHz. 2401–2499 gives "1" and 4901–5899 gives "2": 2437 gives "1" and
        // 5180 gives "2". Any other value gives the fallback text, which invoke treats as not 5
        // GHz.
        if (frequency>=2401&&frequency<=2499) {
            return "1";
        }else if (frequency>=4901&&frequency<=5899) {
            return "2";
        }else {
            return "无法判断";
        }
    }

    public String getBssid() {
        return bssid;
    }

    public String getGateIp() {
        return gateIp;
    }

    public String getSsid() { return ssid; }

    // 获取 WiFi 列表
    public List<String> getWifiList(Context context) {
        WifiManager mWifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        List<ScanResult> scanResults = mWifiManager.getScanResults();
        List<String> list = new ArrayList<>();

        if (scanResults != null && scanResults.size() > 0) {
            HashMap<String, Integer> signalStrength = new HashMap<>();
            // 按 ssid 与加密方式去重
            for (int i = 0; i < scanResults.size(); i++) {

                ScanResult scanResult = scanResults.get(i);
                Log.e("CurrentWifInfo", "搜索的wifi-ssid:" + scanResult.SSID);

                // Hidden networks are skipped, since their scan entries carry an empty SSID.
                if (scanResult.SSID.isEmpty()) {
                    continue;
                }

                // The key joins SSID and capabilities. A name seen on several access points is
                // listed once, unless they advertise different security: one secured and one open
                // access point named Home give two entries.
                String scanId = scanResult.SSID + " " + scanResult.capabilities;
                if (!signalStrength.containsKey(scanId)) {
                    signalStrength.put(scanId, i);
                    list.add(scanResult.SSID);
                }
            }
        } else {
            Log.e("CurrentWifInfo", "没有搜索到wifi");
        }
        return list;
    }

    public boolean isCurrentWifi(Context context, String ssid) {
        // Checks scan results, not the connection. The result is true whenever ssid is among the
        // currently visible names, and a null ssid gives false.
        List<String> wifiList = getWifiList(context);
        boolean result = false;

        for (String name: wifiList) {
            if (name.equals(ssid)) {
                result = true;
            }
        }

        return result;
    }

    /**
     * 判断wifi是否已连接
     */
    public boolean isConnected() { return connected; }

    /**
     * 判断当前wifi频率是否为5G
     * 频率 4901-5899 为 5G
     */
    public boolean isIs5GHz() {
        return is5GHz;
    }

    public void setBssid(String bssid) {
        this.bssid = bssid;
    }

    /**
     * 获取当前连接的wifi信息
     * @param context 上下文
     */
    public CurrentWifiInfo invoke(Context context) {
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(
                Context.WIFI_SERVICE);
        ConnectivityManager connManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Without either service, every field keeps its previous value.
        if (wifiManager == null || connManager == null) return this;

        NetworkInfo networkInfo = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        if (networkInfo != null) {
            connected = networkInfo.isConnected();
        }

        /** 网关地址 */
        DhcpInfo dhcpInfo = wifiManager.getDhcpInfo();
        // Holds the DHCP gateway as an int, or 0 when no DhcpInfo is available.
        int DhcpGateway = dhcpInfo != null ? dhcpInfo.gateway : 0;
        // Zero means no gateway.
        if (DhcpGateway != 0) {
            gateIp = NetUtil.intToIp(DhcpGateway);
        }

        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        // Returns with only connected and gateIp updated, and gateIp may still be empty at this
        // point.
        if(wifiInfo == null) return this;

        /** 没有网关时使用本机IP */
        if(TextUtils.isEmpty(gateIp)) {
            // With no gateway, the device's own address is used. If that is also 0, the next step
            // sets intToIp(0), so gateIp is never empty past here.
            int ipAddr = wifiInfo.getIpAddress();
            if (ipAddr != 0) {
                gateIp = NetUtil.intToIp(ipAddr);
            }
        }
        if(TextUtils.isEmpty(gateIp)) {
            gateIp = NetUtil.intToIp(0);
        }

        /** 频段 */
        String band = getFrequencyBand(wifiInfo.getFrequency());
        // True only for the 4901–5899 MHz range.
        is5GHz = band.equals("2");

        /** MAC 地址 */
        bssid = wifiInfo.getBSSID();

        // getSSID quotes names it can decode as UTF-8 and returns "<unknown ssid>" when the name
        // is withheld, so two fallbacks follow.
        ssid = wifiInfo.getSSID();
        if(networkInfo != null && (TextUtils.isEmpty(ssid) || ssid.equals("<unknown ssid>"))) {
            ssid = networkInfo.getExtraInfo();
        }
        if(TextUtils.isEmpty(ssid)) {
            // from configuredNetworks
            try{
                List<WifiConfiguration> list = wifiManager.getConfiguredNetworks();
                if( list != null && list.size() > 0){
                    // The saved configuration is matched by network ID, and its SSID field is
                    // quoted in the same way.
                    int curNetworkId = wifiInfo.getNetworkId();
                    for (WifiConfiguration config : list) {
                        if(config.networkId == curNetworkId){
                            ssid = config.SSID;
                            break;
                        }
                    }
                }
            }catch (Exception e) {
                // Any failure in the lookup is logged and leaves ssid empty.
                ZJLog.d("currentWifiInfo", "e  = " + e.toString());
            }
        }

        // Only quoted names survive, with all quotes removed: "\"Home\"" becomes Home. An unquoted
        // value such as "<unknown ssid>" or a hex name becomes empty.
        if (!TextUtils.isEmpty(ssid) && ssid.contains("\"")) {
            ssid = ssid.replace("\"", "");
        } else {
            ssid = "";
        }

        return this;
    }

    @Override
    public String toString() {
        // Reports only connected, ssid and gateIp, leaving out bssid and the band.
        return new StringBuilder()
                .append("isConnected:").append(connected)
                .append(",")
                .append("ssid:").append(ssid)
                .append(",")
                .append("gateIp:").append(gateIp)
                .toString();
    }
}
