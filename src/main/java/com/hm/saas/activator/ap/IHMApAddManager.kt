/*
 * Declares how a device is added through an AP module. The methods cover setup, reading the WiFi
 * list through the module's connection, sending the SSID and password, polling for an SSID
 * substring, reconnecting and release. Every method returns Unit, so results arrive only through
 * the callback or listener passed in.
 */
package com.hm.saas.activator.ap

import androidx.annotation.Keep
import com.evlevio.smarthome.viewer.callback.IGetWiFiListCallback
import com.evlevio.smarthome.viewer.callback.IResultCallback

@Keep
interface IHMApAddManager {

    /**
     * 初始化接口
     */
    fun init(resultCallback: IResultCallback?)

    /**
     * 获取当前手机和ap模块连接上的wifi
     *
     * @param callback 回调wifi列表
     */
    fun getAPDeviceWifiList(callback: IGetWiFiListCallback)

    /**
     * 发送wifi信息 给ap模块
     *
     * @param ssid
     * @param password
     */
    fun sendWifiInfoToDevice(ssid: String, password: String, listener: IAPAddDeviceListener?, timeout:Int = 120)

    /**
     * 轮询检查wifi列表,check是否有ssid 对应的字符串
     *
     * @param listener
     */
    fun pollCheckWifiSSID(ssid: String = "-ap",listener: IAPCheckWifiSSIDListener?)

    /**
     * 主动连接一遍，在启动超时需要重新连接一遍
     */
    fun startDirect(timeout:Int = 60,callback: IAPDeviceConnectCallback?)

    /**
     * 销毁,断开连接
     */
    fun release()


}
