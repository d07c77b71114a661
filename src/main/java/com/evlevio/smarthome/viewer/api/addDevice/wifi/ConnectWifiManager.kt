/*
 * Joins the phone to a device's Wi‑Fi access point and polls scan results until a given SSID shows
 * up. On Android 10 and later, connectWifi issues a ConnectivityManager request for that SSID and
 * binds the process to the network it gets; on older versions it hands off to WifiUtils and maps
 * its status codes onto the WifiConnectCallback. scanWifiList adds a suggestion, registers a
 * WifiReceiver and drives a main-looper polling loop through doInback, with the static counters
 * scanWifi and isScanWifi shared with the receiver. Callers should call disconnect after a connect
 * so the process binding, the network callback or the WifiUtils link is released.
 */
package com.evlevio.smarthome.viewer.api.addDevice.wifi

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.net.NetworkRequest
import android.net.wifi.WifiConfiguration
import android.net.wifi.WifiManager
import android.net.wifi.WifiNetworkSuggestion
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.text.TextUtils

import androidx.annotation.Keep
import androidx.core.content.ContextCompat

import com.evlevio.smarthome.viewer.api.HMViewerSdk
import com.evlevio.smarthome.viewer.api.impl.ApplicationProxy
import com.evlevio.smarthome.viewer.callback.IResultCallback
import com.evlevio.smarthome.viewer.callback.WifiConnectCallback
import com.evlevio.smarthome.viewer.constant.NetWorkTypeEnum

import kotlin.jvm.JvmStatic

import compat.WifiSuggestionFactory
import compat.WifiSpecifierFactory

/**
 * A singleton reached through getInstances, so the callback, the handler and the network request
 * state stay shared across callers.
 */
@Keep
class ConnectWifiManager private constructor() {

    private var wifiManager: WifiManager? = null
    private var wifiUtil: WifiUtils? = null
    private var ssid: String? = null
    /**
     * Set while a delayed success is pending, so repeated onAvailable calls post only one success
     * callback.
     */
    private var isSuccess = false
    private var handler: Handler? = null
    private var connectivityManager: ConnectivityManager? = null
    /**
     * Kept so the next request and disconnect can unregister the exact callback that was
     * registered.
     */
    private var networkCallback: ConnectivityManager.NetworkCallback? = null

    private var callback: WifiConnectCallback? = null

    private var mainWifi: WifiManager? = null//获取wifi管理服务

    private var receiverWifi: WifiReceiver? = null

    /**
     * 检测是否开启了位置信息权限
     */
    fun checkLocationPermiss(activity: Activity?): Boolean {
        // A null activity counts as no permission.
        val manager = activity ?: return false
        var hasLocationPermissions = false
        // On API 33 and above only NEARBY_WIFI_DEVICES is checked; below that, either coarse or
        // fine location is enough.
        if (Build.VERSION.SDK_INT >= 33) {
            val nearbyWifiDevicesPermission = ContextCompat.checkSelfPermission(
                manager, Manifest.permission.NEARBY_WIFI_DEVICES
            )
            hasLocationPermissions = nearbyWifiDevicesPermission == PackageManager.PERMISSION_GRANTED
        } else {
            val coarseLocationPermission = ContextCompat.checkSelfPermission(
                manager, Manifest.permission.ACCESS_COARSE_LOCATION
            )
            val fineLocationPermission = ContextCompat.checkSelfPermission(
                manager, Manifest.permission.ACCESS_FINE_LOCATION
            )
            val cl = coarseLocationPermission == PackageManager.PERMISSION_GRANTED
            val fl = fineLocationPermission == PackageManager.PERMISSION_GRANTED
            hasLocationPermissions = cl || fl
        }
        return hasLocationPermissions
    }

    fun connectWifi(ssid: String, password: String?, callback: WifiConnectCallback) {
        // Stored for the asynchronous network callbacks and the delayed success in gotoNextScreen.
        this.callback = callback
        this.ssid = ssid
        wifiManager =
            ApplicationProxy.getApplication().applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager
        // On Q and later both branches use the network-specifier request; older versions go
        // through WifiUtils.link.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            if (Build.VERSION.SDK_INT == Build.VERSION_CODES.Q) {
                //android 10 版本先尝试新的添加方式
                android10andMoreVersionsWithoutOuterInternet(ssid, password)
            } else {
                android10andMoreVersionsWithoutOuterInternet(ssid, password)
            }
        } else {
            val cipherType = WifiAutoConnectManager.getCipherType(ssid)
            WifiUtils().also { wifiUtil = it }.link(ssid, password, cipherType, object : OnWifiConnectStatusChangeListener() {
                override fun onConnect(info: HmWifiInfo?) {
                }

                override fun onStatusChange(isConnected: Boolean, code: Int) {
                    // Status 2 reports success, -11 and -2 report failure, and every other code is
                    // ignored, so the callback may fire more than once or not at all.
                    when (code) {
                        -11, -2 -> {
                            callback.onFail()
                        }

                        2 -> {
                            callback.onSuccess()
                        }

                        else -> {

                        }
                    }
                }

            })
        }
    }

    private fun android10andMoreVersionsWithoutOuterInternet(ssid: String?, password: String?) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // A null SSID or password becomes an empty string before it reaches the builder.
            val wifiNetworkSpecifier =
                WifiSpecifierFactory.builder()
                    .setSsid(ssid ?: "")
                    .setWpa2Passphrase(password ?: "")
                    .build()
            // Without the INTERNET capability, an access point that has no upstream connection can
            // still satisfy the request.
            val request =
                NetworkRequest.Builder().addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
                    //省略掉默认网络请求所带的Internet能力标记
                    .removeCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
                    .setNetworkSpecifier(wifiNetworkSpecifier).build()
            connectivityManager = ApplicationProxy.getApplication().applicationContext?.getSystemService(
                Context.CONNECTIVITY_SERVICE
            ) as ConnectivityManager
            // Drops any earlier request, so only one specifier request is active at a time.
            networkCallback?.let { connectivityManager?.unregisterNetworkCallback(it) }
            networkCallback = object : ConnectivityManager.NetworkCallback() {
                override fun onAvailable(network: Network) {
                    super.onAvailable(network)
                    // Sends all of the process's sockets through the device network until
                    // disconnect unbinds it with null.
                    connectivityManager?.bindProcessToNetwork(network)
                    gotoNextScreen()
                }

                override fun onLosing(network: Network, maxMsToLive: Int) {
                    super.onLosing(network, maxMsToLive)
                }

                override fun onLost(network: Network) {
                    super.onLost(network)
                }

                override fun onUnavailable() {
                    super.onUnavailable()
                    // Failure is reported here only; onLost and onLosing just call the base
                    // methods, so a later drop is not reported.
                    callback?.onFail()
                }
            }
            connectivityManager?.requestNetwork(request, networkCallback!!)
        }
    }

    @SuppressLint("MissingPermission")
    fun disconnect() {
        // Cancels a pending delayed success, so onSuccess cannot fire after a disconnect.
        handler?.removeCallbacksAndMessages(null)
        isSuccess = false
        // connectivityManager and networkCallback are set together in the request path, so a
        // non-null manager means the callback is present to unregister.
        if (connectivityManager != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            connectivityManager?.bindProcessToNetwork(null)
            connectivityManager?.unregisterNetworkCallback(networkCallback!!)
            connectivityManager = null
            networkCallback = null
        } else {
            wifiUtil?.disconnect()
        }
    }

    private fun gotoNextScreen() {
        // The network type is set at once and set again when the delayed success fires.
        HMViewerSdk.getInstance().setNetwrokType(NetWorkTypeEnum.WIRED.intValue())
        if (isSuccess) {
            return
        } else {
            isSuccess = true
            if (handler == null) {
                handler = Handler(Looper.getMainLooper())
            }
            // Waits 2000 ms before reporting success and then clears isSuccess, so a later
            // onAvailable can schedule another report.
            handler?.postDelayed(Runnable {
                HMViewerSdk.getInstance().setNetwrokType(NetWorkTypeEnum.WIRED.intValue())
                callback?.onSuccess()
                isSuccess = false
            },
                2000
            )
        }
    }


    fun scanWifiList(curWifi: String, resuleCallback: IResultCallback) {
        // Clears any suggestion or saved config for this SSID before the scan starts.
        removeWifiBySsid(curWifi)
        isScanWifi = false
        if (Build.VERSION.SDK_INT >= 29) {
            val wifiNetworkSuggestion = WifiSuggestionFactory.builder().setSsid(curWifi).build()
            val networkSuggestions = ArrayList<WifiNetworkSuggestion>()
            networkSuggestions.add(wifiNetworkSuggestion)
            // Uses the manager stored by connectWifi; if connectWifi has not run, the safe call
            // skips adding the suggestion.
            wifiManager
                ?.addNetworkSuggestions(networkSuggestions)
        }
        mainWifi =
            ApplicationProxy.getApplication().applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager
        // Unregisters the previous receiver, so the old and new receivers are never registered
        // together.
        unregisterWifiReceiver()
        receiverWifi = WifiReceiver(curWifi, mainWifi!!, resuleCallback)
        ApplicationProxy.getApplication().registerReceiver(
            receiverWifi, IntentFilter(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION)
        )
        // Scanning needs Wi‑Fi on, so it is switched on when disabled.
        if (mainWifi?.isWifiEnabled == false) {//判断wifi是否开启
            mainWifi?.setWifiEnabled(true)
        }
        // First poll after 1 s; later polls come every 10 s from doInback.
        doInback(curWifi, resuleCallback, 1000)
    }

    private fun unregisterWifiReceiver() {
        // unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered, so the error is swallowed; receiverWifi is kept so doInback can register it
        // again.
        receiverWifi?.let {
            try {
                ApplicationProxy.getApplication().unregisterReceiver(it)
            } catch (e: IllegalArgumentException) {
            }
        }
    }

    /**
     * 使用循环标记唤起wifi刷新
     */
    private fun doInback(curWifi: String, callback: IResultCallback, delaey: Long) {
        // Each run counts one poll in the shared scanWifi; if the SSID keeps failing to appear,
        // the 60th run comes about 1 s + 59 × 10 s = 591 s after the start and ends the loop by
        // reporting success.
        android.os.Handler(Looper.getMainLooper()).postDelayed({
            scanWifi++
            if (scanWifi >= 60) {
                scanWifi = 0
                isScanWifi = true
                removeWifiBySsid(curWifi)
                unregisterWifiReceiver()
                callback.onSuccess()
            } else {
                /*--------如下代码是为了实现重复调用wifi搜索-------*/
                mainWifi =
                    ApplicationProxy.getApplication().applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager

                // Unregisters first so that registering again does not leave two registrations of
                // the same receiver.
                unregisterWifiReceiver()
                receiverWifi?.let {
                    ApplicationProxy.getApplication().registerReceiver(
                        it, IntentFilter(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION)
                    )
                }
                //开始扫描，扫描成功会发一个广播
                mainWifi?.startScan()
                // isScanWifi may already have been set by a match in queryCurrentAPWifi, and then
                // the loop stops without rescheduling.
                if (!isScanWifi) {
                    // No match means another poll in 10 s; a match has already reported success,
                    // so only the receiver is removed.
                    if (receiverWifi?.queryCurrentAPWifi() == false) {
                        doInback(curWifi, callback, 10 * 1000)
                    } else {
                        unregisterWifiReceiver()
                    }
                } else {
                    unregisterWifiReceiver()
                }
            }
        }, delaey)
    }

    /**
     * Its onReceive does nothing; matching happens only when doInback calls queryCurrentAPWifi
     * after each startScan.
     */
    class WifiReceiver(curWifi: String, mainWifi: WifiManager, resuleCallback: IResultCallback) :
        BroadcastReceiver() {
        private var mainWifi: WifiManager? = mainWifi
        private var curWifi: String? = curWifi
        private var resuleCallback: IResultCallback? = resuleCallback

        override fun onReceive(context: Context?, intent: Intent?) {
        }

        fun queryCurrentAPWifi(): Boolean {
            val results = mainWifi?.scanResults
            if (results != null && results.isNotEmpty()) {
                for (result in results) {
                    // Matches by substring, so curWifi "Home" also matches a scan result named
                    // "Home_5G"; an empty curWifi never matches.
                    if (!TextUtils.isEmpty(curWifi) && !TextUtils.isEmpty(result.SSID) && result.SSID.contains(
                            curWifi!!
                        )
                    ) {
                        //停掉标记的清除wifi
                        scanWifi = 0
                        // Sets the shared flags that stop the doInback loop and reset its counter
                        // before success is reported.
                        isScanWifi = true
                        // The receiver is nested and not inner, so it goes through the singleton
                        // to remove the suggestion.
                        getInstances().removeWifiBySsid(curWifi!!)
                        resuleCallback?.onSuccess()
                        return true
                    }
                }
                return false
            } else {
                return false
            }
        }
    }

    /**
     * 删除WiFi
     * @param targetSsid
     */
    private fun removeWifiBySsid(targetSsid: String) {
        // On Q and later the suggestion for the SSID is removed; older versions, and Q when
        // removal returns 5, delete the saved configuration instead.
        val wifi =
            ApplicationProxy.getApplication().applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            val wifiSuggestion = WifiSuggestionFactory.builder()
                .setSsid(targetSsid)
                .setWpa2Passphrase("")
                .build()
            // The suggestion is built from the same SSID as in scanWifiList, with an empty
            // passphrase.
            val suggestList: MutableList<WifiNetworkSuggestion?> = ArrayList<WifiNetworkSuggestion?>()
            suggestList.add(wifiSuggestion)
            val removeNetworkSuggestions = wifi.removeNetworkSuggestions(suggestList)
            if (removeNetworkSuggestions == 5) {
                //移除建议失败时直接删除已保存的wifi配置
                oldPhoneDeleteWifi(wifi, targetSsid)
            }
        } else {
            oldPhoneDeleteWifi(wifi, targetSsid)
        }
    }

    /**
     * 清除wifi
     */
    private fun oldPhoneDeleteWifi(wifiManager: WifiManager, targetSsid: String) {
        // Saved configurations keep the SSID in double quotes, so "Home" is compared as
        // "\"Home\""; every matching entry is forgotten, removed and saved.
        val existingConfigs = wifiManager.configuredNetworks
        for (existingConfig in existingConfigs) {
            if (existingConfig.SSID == "\"$targetSsid\"") {
                forgetNetwork(wifiManager, existingConfig.networkId)
                wifiManager.removeNetwork(existingConfig.networkId)
                wifiManager.saveConfiguration()
            }
        }
    }

    /**
     * 删除WiFi
     * @param netWorkId
     */
    private fun forgetNetwork(wifiManager: WifiManager?, netWorkId: Int) {
        if (wifiManager == null) {
            return
        }
        try {
            // Looks up by reflection a declared method named forget that takes an int and a
            // WifiManager.ActionListener, and calls it with a null listener.
            val method = wifiManager::class.java
            val listenerClass = Class.forName("android.net.wifi.WifiManager\$ActionListener")
            val forget = method.getDeclaredMethod("forget", Int::class.java, listenerClass)
            forget.isAccessible = true
            forget.invoke(wifiManager, netWorkId, null)
        } catch (e: Exception) {
            // Any reflection or invocation failure is printed and swallowed, so oldPhoneDeleteWifi
            // still goes on to call removeNetwork.
            e.printStackTrace()
        }
    }

    /**
     * 根据ssid查找已保存的wifi配置
     * @param ssid
     * @return
     */
    @SuppressLint("MissingPermission")
    private fun isExsits(ssid: String?): WifiConfiguration? {
        // A null SSID is matched as an empty quoted name.
        var targetSsid = ssid
        if (targetSsid == null) {
            targetSsid = ""
        }
        // Reads from the wifiManager stored by connectWifi and returns null when it is unset or no
        // quoted SSID matches.
        val existingConfigs = wifiManager?.configuredNetworks
        existingConfigs?.let {
            for (existingConfig in existingConfigs) {
                if (existingConfig.SSID == "\"$targetSsid\"") {
                    return existingConfig
                }
            }
        }
        return null
    }

    companion object {
        private var instances: ConnectWifiManager? = null

        /**
         * scanWifi counts poll runs in doInback and is reset to 0 on a match or when the limit is
         * reached; isScanWifi marks the scan as finished for both the loop and the receiver.
         */
        private var scanWifi: Int = 0
        private var isScanWifi: Boolean = false

        @JvmStatic
        fun getInstances(): ConnectWifiManager {
            // Double-checked locking on the class object, so concurrent first calls create only
            // one instance.
            if (instances == null) {
                synchronized(ConnectWifiManager::class.java) {
                    if (instances == null) {
                        instances = ConnectWifiManager()
                    }
                }
            }
            return instances!!
        }
    }
}
