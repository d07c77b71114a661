/*
 * Keeps a static reference to the running application and sets up HmSdk at startup, with itself
 * registered as the SDK's notice listener. When the SDK reports that a device's P2P link is down,
 * the device id is sent to Dart on the "activitynew" method channel. Config-update and token
 * notices are only logged. The channel exists only after setMethodChannel receives a Flutter
 * engine, so failures reported before that are logged but never reach Dart.
 */
package com.ixvevan.grus_home_viewer

import android.app.Application

import com.evlevio.smarthome.viewer.api.ZJLog
import com.evlevio.smarthome.viewer.api.impl.ApplicationProxy
import com.evlevio.smarthome.viewer.constant.DeviceCfgItemEnum
import com.hm.HmSdk
import com.hm.INoticeListener
import com.hm.utils.HmLogUtils

import io.flutter.embedding.engine.FlutterEngine

import io.flutter.plugin.common.MethodChannel

class XhApplication(): Application(), INoticeListener {

    companion object{
        @JvmStatic
        lateinit var app: XhApplication
        /**
         * Returns the lateinit app, so reading it before onCreate has assigned it throws
         * UninitializedPropertyAccessException.
         */
        val instance:XhApplication
            get() {
                return app
            }
    }

    private var channel: MethodChannel? = null
    private val CHANNEL = "activitynew"

    override fun onCreate() {
        super.onCreate()
        app = this
        ApplicationProxy.application = this
        ZJLog.enableLog(true)
        HmSdk.init(this, getString(R.string.sdk_company_id), getString(R.string.sdk_app_id))
            .setNoticeListener(this)
            .setBaseWebUrl(getString(R.string.sdk_base_web_url))
            .build()


    }

    override fun onDeviceP2PStatus(deviceId: String?, connected: Boolean, status: Int) {
        // Only disconnections with a known device id are forwarded. The status code is ignored.
        if (!connected && deviceId != null) notifyP2PFailed(deviceId)
    }

    override fun onDeviceConfigUpdate(deviceId: String?, configItem: DeviceCfgItemEnum?) {
        HmLogUtils.d("Hmsdk onDeviceConfigUpdate = $deviceId $configItem")
    }

    override fun onPaasTokenInvalidNotice(code: Int) {
        HmLogUtils.d("Hmsdk onPaasTokenInvalidNotice = $code")
    }

    fun setMethodChannel(flutterEngine: FlutterEngine) {
        channel = MethodChannel(flutterEngine.dartExecutor.binaryMessenger, CHANNEL)
    }

    /**
     * 通知Flutter端P2P连接失败
     * @param deviceId 设备ID
     */
    private fun notifyP2PFailed(deviceId: String) {
        try {
            HmLogUtils.d("通知Flutter端P2P连接失败，deviceId = $deviceId")
            // The safe call makes this a no-op while no engine has been attached.
            channel?.invokeMethod("onP2PConnectionFailed", mapOf("deviceId" to deviceId))
        } catch (e: Exception) {
            HmLogUtils.e("通知Flutter端P2P连接失败异常: ${e.message}")
        }
    }
}
