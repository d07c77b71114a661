/*
 * Declares the four-step QR activation contract: init with a listener, build the QR string, start
 * the join countdown after scanning, and release when finished.
 */
package com.hm.saas.activator.qr

import androidx.annotation.Keep

@Keep
/**
 * 二维码配网管理器
 */
interface IHMQRAddManager {


    /**
     * 加入回调监听器
     * 步骤1：初始化，此接口重新进入时会取消上一次的请求。
     */
    fun init(callback: IQRAddDeviceListener?)

    /**
     * 步骤2：生成二维码内容
     */
    fun generateQRCode(ssid: String, password: String, forGroup: Boolean = false, forPlain: Boolean = false): String

    /**
     * 步骤3、扫码之后，调用这个接口开始设备添加倒计时，超时后会回调对应的通知
     * @param waitAddDeviceSecond 等待加入超时时间，单位秒
     * @param listener 倒计时监听器
     */
    fun startAddDeviceTimeout(waitAddDeviceSecond: Int = 120, listener: IQRCountDownListener? = null)

    /**
     * 做完事情之后调用这个清理状态
     */
    fun release()

}
