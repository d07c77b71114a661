/*
 * Joins a Wi-Fi network by adding a WifiConfiguration. It then waits for either a network-state
 * broadcast showing a connection to that SSID or a 30-second timer, and reports whichever comes
 * first to the listener. receiver and timeout hold the pending wait, and stopWaiting clears both,
 * so once one outcome fires the other cannot. netId keeps the added network's id so disconnect can
 * remove it later.
 */
package com.evlevio.smarthome.viewer.api.addDevice.wifi;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Looper;

import com.evlevio.smarthome.viewer.api.impl.ApplicationProxy;
import com.evlevio.smarthome.viewer.internal.util.NetUtil;

/**
 * Android 10 以下通过 WifiConfiguration 连接指定wifi
 */
public class WifiUtils {

    /**
     * These three codes are what link passes to onStatusChange.
     */
    private static final int STATUS_CONNECTED = 2;
    private static final int STATUS_ADD_FAILED = -2;
    private static final int STATUS_TIMEOUT = -11;
    /**
     * 30 * 1000 ms, so 30 seconds.
     */
    private static final long CONNECT_TIMEOUT_MS = 30 * 1000;

    private final Context context;
    private final WifiManager wifiManager;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private BroadcastReceiver receiver;
    private Runnable timeout;
    /**
     * -1 means no network is held; addNetwork also returns -1 when it fails.
     */
    private int netId = -1;

    public WifiUtils() {
        context = ApplicationProxy.application.getApplicationContext();
        wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
    }

    /**
     * 添加并连接 ssid; 连上后回调 onConnect 与 onStatusChange(true, 2), 无法添加或启用时
     * onStatusChange(false, -2), 超时未连上时 onStatusChange(false, -11)
     */
    public void link(String ssid, String password, WifiAutoConnectManager.WifiCipherType type,
                     OnWifiConnectStatusChangeListener listener) {
        // Drops the receiver and timer of an earlier link, so that link's listener gets no late
        // callback.
        stopWaiting();
        if (!wifiManager.isWifiEnabled()) {
            wifiManager.setWifiEnabled(true);
        }
        netId = wifiManager.addNetwork(createConfig(ssid, password, type));
        // enableNetwork with true also tries to connect to this network. If enabling fails, netId
        // keeps the added id, so disconnect can still remove it.
        if (netId == -1 || !wifiManager.enableNetwork(netId, true)) {
            listener.onStatusChange(false, STATUS_ADD_FAILED);
            return;
        }
        // WifiInfo.getSSID reports an SSID that decodes as UTF-8 inside double quotes, so "Home"
        // is compared as "\"Home\"".
        final String quotedSsid = "\"" + ssid + "\"";
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                NetworkInfo networkInfo = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
                // Broadcasts for disconnects or states still in progress are skipped, and the wait
                // goes on.
                if (networkInfo == null || !networkInfo.isConnected()) {
                    return;
                }
                WifiInfo wifiInfo = wifiManager.getConnectionInfo();
                // A connection to some other network does not end the wait.
                if (wifiInfo != null && quotedSsid.equals(wifiInfo.getSSID())) {
                    // Stopped before the listener runs, so the timer cannot fire after onConnect
                    // and the listener may safely call link again.
                    stopWaiting();
                    listener.onConnect(toHmWifiInfo(ssid, wifiInfo));
                    listener.onStatusChange(true, STATUS_CONNECTED);
                }
            }
        };
        // Registered without a handler, the receiver runs on the main thread, as does the
        // main-looper timer, so the two never run at once.
        context.registerReceiver(receiver, new IntentFilter(WifiManager.NETWORK_STATE_CHANGED_ACTION));
        timeout = () -> {
            stopWaiting();
            listener.onStatusChange(false, STATUS_TIMEOUT);
        };
        // If no matching connection arrives within 30 s, the timer reports -11 after stopping the
        // wait.
        handler.postDelayed(timeout, CONNECT_TIMEOUT_MS);
    }

    /**
     * 停止等待连接, 并删除 link 添加的wifi配置
     */
    public void disconnect() {
        // Also unregisters a pending wait, so its listener hears nothing more.
        stopWaiting();
        if (netId != -1) {
            wifiManager.removeNetwork(netId);
            netId = -1;
        }
    }

    /**
     * Can be called repeatedly, since each field is nulled after it is released.
     */
    private void stopWaiting() {
        if (receiver != null) {
            context.unregisterReceiver(receiver);
            receiver = null;
        }
        if (timeout != null) {
            handler.removeCallbacks(timeout);
            timeout = null;
        }
    }

    private static WifiConfiguration createConfig(String ssid, String password,
                                                  WifiAutoConnectManager.WifiCipherType type) {
        WifiConfiguration config = new WifiConfiguration();
        // WifiConfiguration expects a text SSID in double quotes.
        config.SSID = "\"" + ssid + "\"";
        // A null password becomes an empty key.
        String pwd = password == null ? "" : password;
        switch (type) {
            case WIFICIPHER_WEP:
                // A quoted WEP key is read as ASCII text; key slot 0 is used, and both open and
                // shared authentication are allowed.
                config.wepKeys[0] = "\"" + pwd + "\"";
                config.wepTxKeyIndex = 0;
                config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
                config.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.OPEN);
                config.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.SHARED);
                break;
            case WIFICIPHER_WPA:
                // A quoted preSharedKey is read as a passphrase.
                config.preSharedKey = "\"" + pwd + "\"";
                config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
                break;
            default:
                // NOPASS sets key management NONE and no key at all.
                config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
                break;
        }
        return config;
    }

    private HmWifiInfo toHmWifiInfo(String ssid, WifiInfo wifiInfo) {
        DhcpInfo dhcpInfo = wifiManager.getDhcpInfo();
        return new HmWifiInfo()
                .setName(ssid)
                .setIp(NetUtil.intToIp(wifiInfo.getIpAddress()))
                .setMac(wifiInfo.getBSSID())
                .setGatway(NetUtil.intToIp(dhcpInfo != null ? dhcpInfo.gateway : 0));
    }
}
