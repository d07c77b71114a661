/*
 * Wraps the HeytapPushManager SDK behind static companion functions and relays its asynchronous
 * results back to Flutter. Shared state is one optional MethodChannel, set through
 * setMethodChannel, and a Handler on the main looper. register installs a callback object whose
 * error, register and unregister results are posted to the main thread and sent over the channel,
 * while status and push-time results are only logged. init and register rethrow after logging,
 * isSupportPush falls back to false, and the other SDK wrappers log and swallow exceptions.
 */
package com.ixvevan.grus_home_viewer.push.oppo_push

import android.content.Context
import android.os.Handler
import android.os.Looper

import com.heytap.msp.push.HeytapPushManager
import com.heytap.msp.push.callback.ICallBackResultService

import com.hm.utils.HmLogUtils

import io.flutter.plugin.common.MethodChannel

import push.PushTokenCache

class OppoPushManager {
    companion object {
        private const val TAG = "OppoPushManager"
        /**
         * Stays null until setMethodChannel runs; while it is null, the safe calls in the
         * callbacks skip invokeMethod, so results are lost rather than queued.
         */
        private var methodChannel: MethodChannel? = null

        /**
         * Bound to the main looper; the SDK callbacks post through it because Flutter requires
         * MethodChannel.invokeMethod to run on the platform main thread.
         */
        private val mainHandler = Handler(Looper.getMainLooper())

        @JvmStatic
        fun getMethodChannel(): MethodChannel? {
            return methodChannel
        }

        @JvmStatic
        fun setMethodChannel(channel: MethodChannel) {
            // Replaces any earlier channel; already posted callbacks read the field when they run,
            // so they use whichever channel is current at that moment.
            methodChannel = channel
        }

        // 初始化推送服务
        @JvmStatic
        fun init(context: Context, debug: Boolean) {
            // Failures are logged and rethrown, so callers can tell whether the SDK
            // initialised.
            try {
                HmLogUtils.d(TAG, "初始化OPPO推送服务，debug=$debug")
                HeytapPushManager.init(context, debug)
                HmLogUtils.d(TAG, "OPPO推送服务初始化成功")
            } catch (e: Exception) {
                HmLogUtils.e(TAG, "初始化OPPO推送服务失败: ${e.message}")
                throw e
            }
        }

        // 注册推送服务
        fun register(
            context: Context,
            appKey: String,
            appSecret: String
        ) {
            HmLogUtils.d(TAG, "注册OPPO推送服务，appKey=$appKey")
            try {
                HmLogUtils.d(TAG, "注册OPPO推送服务，appKey=${appKey}")
                // This anonymous callback object is the only route from SDK results back to the
                // app; each register call hands the SDK a fresh one.
                HeytapPushManager.register(context, appKey, appSecret, object : ICallBackResultService {
                    override fun onError(code: Int, msg: String?, extra1: String?, extra2: String?) {
                        HmLogUtils.e(TAG, "OPPO推送错误: errorCode=$code, message=$msg")
                        mainHandler.post {
                            try {
                                // A null msg is sent as an empty string so the map holds only
                                // non-null values, e.g. code 12 with msg null becomes {errorCode:
                                // 12, message: ""}.
                                val args = hashMapOf<String, Any>(
                                    "errorCode" to code,
                                    "message" to (msg ?: "")
                                )
                                methodChannel?.invokeMethod("onOppoPushError", args)
                                HmLogUtils.d(TAG, "已在主线程通知Flutter OPPO推送错误")
                            } catch (e: Exception) {
                                HmLogUtils.e(TAG, "通知Flutter OPPO推送错误失败: ${e.message}")
                            }
                        }
                    }

                    // Push-status results are only logged; nothing is forwarded to Flutter.
                    override fun onGetPushStatus(code: Int, status: Int) {
                        HmLogUtils.d(TAG, "OPPO获取推送状态: code=$code, status=$status")
                    }

                    override fun onGetNotificationStatus(code: Int, status: Int) {
                        HmLogUtils.d(TAG, "OPPO获取通知状态: code=$code, status=$status")
                    }

                    override fun onRegister(code: Int, registerId: String?, data1: String?, data2: String?) {
                        HmLogUtils.d(TAG, "OPPO推送注册结果: responseCode=$code, registerID=$registerId")
                        mainHandler.post {
                            try {
                                // The cache is updated before Flutter is notified; a null
                                // registerId is stored as null, while Flutter receives an empty
                                // string.
                                PushTokenCache.registerId=registerId
                                val args = hashMapOf<String, Any>(
                                    "responseCode" to code,
                                    "registerID" to (registerId ?: "")
                                )
                                methodChannel?.invokeMethod("onOppoPushRegister", args)
                                HmLogUtils.d(TAG, "已在主线程通知Flutter OPPO推送注册结果")
                            } catch (e: Exception) {
                                HmLogUtils.e(TAG, "通知Flutter OPPO推送注册结果失败: ${e.message}")
                            }
                        }
                    }

                    override fun onUnRegister(code: Int, data1: String?, data2: String?) {
                        HmLogUtils.d(TAG, "OPPO推送注销结果: responseCode=$code")
                        mainHandler.post {
                            try {
                                // Unregister results carry only the response code; the two extra
                                // strings are ignored.
                                val args = hashMapOf<String, Any>(
                                    "responseCode" to code
                                )
                                methodChannel?.invokeMethod("onOppoPushUnregister", args)
                                HmLogUtils.d(TAG, "已在主线程通知Flutter OPPO推送注销结果")
                            } catch (e: Exception) {
                                HmLogUtils.e(TAG, "通知Flutter OPPO推送注销结果失败: ${e.message}")
                            }
                        }
                    }

                    // Push-time results are logged only.
                    override fun onSetPushTime(code: Int, data1: String?) {
                        HmLogUtils.d(TAG, "OPPO设置推送时间结果: code=$code, result=$data1")
                    }
                })
            } catch (e: Exception) {
                // Register errors are logged and rethrown, so MethodChannelHandler does not
                // reply success to Flutter.
                HmLogUtils.e(TAG, "注册OPPO推送服务失败: ${e.message}")
                throw e
            }
        }

        // 注销推送服务
        @JvmStatic
        fun unregister() {
            // Unlike init and register, failures here are logged and swallowed, so callers see a
            // normal return even when the SDK throws.
            try {
                HmLogUtils.d(TAG, "注销OPPO推送服务")
                HeytapPushManager.unRegister()
            } catch (e: Exception) {
                HmLogUtils.e(TAG, "注销OPPO推送服务失败: ${e.message}")
            }
        }

        // 获取通知状态
        @JvmStatic
        fun getNotificationStatus() {
            try {
                // Returns no value; any status comes back through onGetNotificationStatus of the
                // callback passed to register.
                HeytapPushManager.getNotificationStatus()
            } catch (e: Exception) {
                HmLogUtils.e(TAG, "获取通知状态失败: ${e.message}")
            }
        }

        // 获取推送服务状态
        @JvmStatic
        fun getPushStatus() {
            try {
                // Returns no value; any status comes back through onGetPushStatus of the callback
                // passed to register.
                HeytapPushManager.getPushStatus()
            } catch (e: Exception) {
                HmLogUtils.e(TAG, "获取推送服务状态失败: ${e.message}")
            }
        }

        // 清除通知
        @JvmStatic
        fun clearNotifications() {
            try {
                HeytapPushManager.clearNotifications()
            } catch (e: Exception) {
                HmLogUtils.e(TAG, "清除通知失败: ${e.message}")
            }
        }

        // 恢复推送
        @JvmStatic
        fun resumePush() {
            try {
                HeytapPushManager.resumePush()
            } catch (e: Exception) {
                HmLogUtils.e(TAG, "恢复推送失败: ${e.message}")
            }
        }

        // 暂停推送
        @JvmStatic
        fun pausePush() {
            try {
                HeytapPushManager.pausePush()
            } catch (e: Exception) {
                HmLogUtils.e(TAG, "暂停推送失败: ${e.message}")
            }
        }

        // 判断设备是否支持推送
        @JvmStatic
        fun isSupportPush(context: Context): Boolean {
            // try is used as an expression that yields the SDK answer on success and false on any
            // exception, so a caller cannot tell an unsupported device from a failed check.
            return try {
                val isSupport = HeytapPushManager.isSupportPush(context)
                HmLogUtils.d(TAG, "设备是否支持OPPO推送: $isSupport")
                isSupport
            } catch (e: Exception) {
                HmLogUtils.e(TAG, "检查设备是否支持OPPO推送失败: ${e.message}")
                false
            }
        }
    }
}
