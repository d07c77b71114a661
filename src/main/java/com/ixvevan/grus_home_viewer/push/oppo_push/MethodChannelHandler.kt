/*
 * Routes Flutter method-channel calls for OPPO push to OppoPushManager and turns each outcome into
 * a single reply. onMethodCall matches the method name, reads any arguments and passes the Result
 * to one private helper. That helper logs, calls the manager inside try/catch, and answers with a
 * Chinese status string on success or with an error code plus the exception message on failure.
 * Most replies only acknowledge that a request was issued, because asynchronous outcomes reach
 * Flutter later through OppoPushManager's channel callbacks.
 */
package com.ixvevan.grus_home_viewer.push.oppo_push

import android.content.Context

import com.hm.utils.HmLogUtils

import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel

/**
 * OPPO推送的MethodChannel调用处理器
 * 处理Flutter端发送的方法调用
 */
class MethodChannelHandler(private val context: Context) : MethodChannel.MethodCallHandler {

    /**
     * Each branch ends with exactly one call on result, either inside a helper or through
     * notImplemented, so the pending Flutter call always gets an answer.
     */
    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
        when (call.method) {
            // 初始化OPPO推送服务
            "initOppoPush" -> {
                HmLogUtils.d(TAG, "初始化OPPO推送服务 initOppoPush")
                // A missing debug argument defaults to true, so SDK debug mode is on unless
                // Flutter passes false explicitly.
                val arguments = call.argument<Boolean>("debug") ?: true
                initOppoPush(arguments, result)
            }

            // 检查设备是否支持OPPO推送
            "isSupportOppoPush" -> {
                isSupportOppoPush(result)
            }

            // 注册OPPO推送服务
            "registerOppoPush" -> {
                // Either key may be absent and arrive as null; registerOppoPush rejects null and
                // empty values before touching the SDK.
                val appKey = call.argument<String>("appKey")
                val appSecret = call.argument<String>("appSecret")
                registerOppoPush(appKey, appSecret, result)
            }

            // 注销OPPO推送服务
            "unregisterOppoPush" -> {
                unregisterOppoPush(result)
            }

            // 获取通知状态
            "getNotificationStatus" -> {
                getNotificationStatus(result)
            }

            // 获取推送服务状态
            "getPushStatus" -> {
                getPushStatus(result)
            }

            // 清除通知
            "clearNotifications" -> {
                clearNotifications(result)
            }

            // 暂停推送
            "pausePush" -> {
                pausePush(result)
            }

            // 恢复推送
            "resumePush" -> {
                resumePush(result)
            }

            else -> {
                // Unknown method names report notImplemented, which Flutter surfaces as a
                // MissingPluginException on the Dart side.
                result.notImplemented()
            }
        }
    }

    /**
     * 初始化OPPO推送服务
     */
    private fun initOppoPush(debug: Boolean, result: MethodChannel.Result) {
        try {
            HmLogUtils.d(TAG, "初始化OPPO推送服务，debug=$debug")
            // OppoPushManager.init logs and rethrows its exceptions, so a failed init replies
            // INIT_ERROR.
            OppoPushManager.init(context, debug)
            result.success("OPPO推送服务初始化成功")
        } catch (e: Exception) {
            HmLogUtils.e(TAG, "初始化OPPO推送服务失败: ${e.message}")
            result.error("INIT_ERROR", "初始化OPPO推送服务失败", e.message)
        }
    }

    /**
     * 检查设备是否支持OPPO推送
     */
    private fun isSupportOppoPush(result: MethodChannel.Result) {
        try {
            // OppoPushManager.isSupportPush returns false when the SDK throws, so a failure inside
            // the SDK check reaches Flutter as the value false.
            val isSupport = OppoPushManager.isSupportPush(context)
            HmLogUtils.d(TAG, "设备是否支持OPPO推送: $isSupport")
            result.success(isSupport)
        } catch (e: Exception) {
            HmLogUtils.e(TAG, "检查设备是否支持OPPO推送失败: ${e.message}")
            result.error("CHECK_SUPPORT_ERROR", "检查设备是否支持OPPO推送失败", e.message)
        }
    }

    /**
     * 注册OPPO推送服务
     */
    private fun registerOppoPush(appKey: String?, appSecret: String?, result: MethodChannel.Result) {
        // Null or empty credentials, for example appKey "" with any appSecret, answer
        // INVALID_ARGUMENTS without calling the SDK; the check also smart-casts both values to
        // non-null String for register.
        if (appKey.isNullOrEmpty() || appSecret.isNullOrEmpty()) {
            result.error("INVALID_ARGUMENTS", "appKey或appSecret不能为空", null)
            return
        }
        try {
            HmLogUtils.d(TAG, "注册OPPO推送服务")
            OppoPushManager.register(context, appKey, appSecret)
            // Success here only means the SDK accepted the request; the registration ID or failure
            // arrives later as an onOppoPushRegister or onOppoPushError channel call.
            result.success("OPPO推送服务注册请求已发送")
        } catch (e: Exception) {
            HmLogUtils.e(TAG, "注册OPPO推送服务失败: ${e.message}")
            result.error("REGISTER_ERROR", "注册OPPO推送服务失败", e.message)
        }
    }

    /**
     * 注销OPPO推送服务
     */
    private fun unregisterOppoPush(result: MethodChannel.Result) {
        try {
            HmLogUtils.d(TAG, "注销OPPO推送服务")
            // The unregister outcome is sent to Flutter later as onOppoPushUnregister; this reply
            // only acknowledges the request.
            OppoPushManager.unregister()
            result.success("OPPO推送服务注销请求已发送")
        } catch (e: Exception) {
            HmLogUtils.e(TAG, "注销OPPO推送服务失败: ${e.message}")
            result.error("UNREGISTER_ERROR", "注销OPPO推送服务失败", e.message)
        }
    }

    /**
     * 获取通知状态
     */
    private fun getNotificationStatus(result: MethodChannel.Result) {
        try {
            HmLogUtils.d(TAG, "获取通知状态")
            // The reply carries no status value; the only shown receiver of notification-status
            // results, onGetNotificationStatus in OppoPushManager.register, just logs them.
            OppoPushManager.getNotificationStatus()
            result.success("获取通知状态请求已发送")
        } catch (e: Exception) {
            HmLogUtils.e(TAG, "获取通知状态失败: ${e.message}")
            result.error("GET_NOTIFICATION_STATUS_ERROR", "获取通知状态失败", e.message)
        }
    }

    /**
     * 获取推送服务状态
     */
    private fun getPushStatus(result: MethodChannel.Result) {
        try {
            HmLogUtils.d(TAG, "获取推送服务状态")
            // As with notification status, any push-status result goes to onGetPushStatus in the
            // register callback, which only logs it.
            OppoPushManager.getPushStatus()
            result.success("获取推送服务状态请求已发送")
        } catch (e: Exception) {
            HmLogUtils.e(TAG, "获取推送服务状态失败: ${e.message}")
            result.error("GET_PUSH_STATUS_ERROR", "获取推送服务状态失败", e.message)
        }
    }

    /**
     * 清除通知
     */
    private fun clearNotifications(result: MethodChannel.Result) {
        try {
            HmLogUtils.d(TAG, "清除通知")
            // The manager logs SDK exceptions from clearing itself, and the success string is sent
            // once the call returns.
            OppoPushManager.clearNotifications()
            result.success("清除通知请求已发送")
        } catch (e: Exception) {
            HmLogUtils.e(TAG, "清除通知失败: ${e.message}")
            result.error("CLEAR_NOTIFICATIONS_ERROR", "清除通知失败", e.message)
        }
    }

    /**
     * 暂停推送
     */
    private fun pausePush(result: MethodChannel.Result) {
        try {
            HmLogUtils.d(TAG, "暂停推送")
            // Pause and resume go straight to the SDK with no local flag, so this class keeps no
            // record of whether push is paused.
            OppoPushManager.pausePush()
            result.success("暂停推送请求已发送")
        } catch (e: Exception) {
            HmLogUtils.e(TAG, "暂停推送失败: ${e.message}")
            result.error("PAUSE_PUSH_ERROR", "暂停推送失败", e.message)
        }
    }

    /**
     * 恢复推送
     */
    private fun resumePush(result: MethodChannel.Result) {
        try {
            HmLogUtils.d(TAG, "恢复推送")
            OppoPushManager.resumePush()
            result.success("恢复推送请求已发送")
        } catch (e: Exception) {
            HmLogUtils.e(TAG, "恢复推送失败: ${e.message}")
            result.error("RESUME_PUSH_ERROR", "恢复推送失败", e.message)
        }
    }

    companion object {
        /**
         * Log tag used by every message this handler writes.
         */
        private const val TAG = "MethodChannelHandler"
    }
}
