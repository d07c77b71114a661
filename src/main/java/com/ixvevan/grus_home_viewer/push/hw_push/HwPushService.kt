/*
 * Bridges Huawei HMS push to Flutter over one MethodChannel, answering calls from Dart and pushing
 * events back to it. Dart calls arrive in onMethodCall, which sends each method name to a private
 * handler; token work runs on a background thread and posts its result back to the main looper.
 * The same channel carries outgoing events: token received, token errors, incoming messages and
 * notification clicks. One shared instance, built through getInstance, keeps the first Context it
 * is given, while the channel can be replaced later.
 */
package com.ixvevan.grus_home_viewer.push.hw_push

import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import com.hm.utils.HmLogUtils
import com.huawei.hms.aaid.HmsInstanceId
import com.huawei.hms.common.ApiException
import com.huawei.hms.push.HmsMessageService
import com.huawei.hms.push.HmsMessaging
import org.json.JSONArray
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import push.PushTokenCache

/**
 * 华为 Push 集成服务
 */
class HwPushService private constructor(
    private val context: Context,
    private var channel: MethodChannel?
): HmsMessageService(), MethodChannel.MethodCallHandler {

    /**
     * Holds the channel name, the HMS credentials and the lazily created shared instance used by
     * every entry point.
     */
    companion object {
        private const val TAG = "HwPushService"
        private const val CHANNEL_NAME = "com.ixvevan.grus_home_viewer/hwpush"

        private const val APP_ID = "YOUR_HUAWEI_APP_ID"          // 华为 App ID
        /**
         * Passed with APP_ID to both getToken and deleteToken, so deleting removes the same token
         * that fetching created.
         */
        private const val TOKEN_SCOPE = "HCM"              // Token 作用域

        /**
         * Volatile so the unlocked first check in getInstance sees an instance fully published by
         * another thread.
         */
        @Volatile
        private var instance: HwPushService? = null

        /**
         * Double-checked locking: only the first call builds the service, so its Context is the
         * one kept for good, and later contexts are ignored.
         */
        @JvmStatic
        fun getInstance(context: Context, channel: MethodChannel?): HwPushService {
            return (instance ?: synchronized(this) {
                instance ?: HwPushService(context, channel).also {
                    instance = it
                }
            }).also {
                // A non-null channel on any call replaces the stored one; passing null keeps the
                // current channel rather than clearing it.
                if (channel != null) {
                    it.channel = channel
                }
            }
        }
    }

    /**
     * The handler is attached only to the channel given at construction; a channel swapped in
     * later through getInstance is used here only for outgoing invokeMethod calls.
     */
    init {
        channel?.setMethodCallHandler(this)
    }

    /**
     * 初始化华为推送
     */
    private fun initHwPush(call: MethodCall, result: MethodChannel.Result) {
        try {
            HmLogUtils.i(TAG, "初始化华为推送服务")
            // 异步获取 Token
            getTokenAsync()
            // Replies true as soon as the fetch thread starts, before any token exists; the token
            // itself reaches Dart later through onHwPushTokenReceived or onHwPushError.
            result.success(true)
        } catch (e: Exception) {
            Log.e(TAG, "初始化华为推送失败", e)
            result.error("INIT_ERROR", "初始化华为推送失败: ${e.message}", null)
        }
    }

    /**
     * 获取华为推送 Token
     */
    private fun getToken(result: MethodChannel.Result) {
        // getToken blocks on the network, so it runs off the main thread; the Flutter reply is
        // then posted back to the main looper.
        Thread {
            try {
                val pushToken = HmsInstanceId.getInstance(context).getToken(APP_ID, TOKEN_SCOPE)
                HmLogUtils.i(TAG, "获取华为推送Token成功: $pushToken")
                if (pushToken != null && pushToken.isNotEmpty()) {
                     mapOf(
                        "code" to 0,
                        "token" to pushToken,
                        "message" to "获取Token成功"
                    )
                    // Cached before the main-thread post, so PushTokenCache holds the token even
                    // if the channel is null.
                    PushTokenCache.token = pushToken
                    // A successful fetch both fires the onHwPushTokenReceived event and completes
                    // the pending result with the same token string.
                    Handler(Looper.getMainLooper()).post {
                        channel?.invokeMethod("onHwPushTokenReceived", pushToken)
                        result.success(pushToken)
                    }
                } else {
                     mapOf(
                        "code" to -1,
                        "message" to "Token为空"
                    )
                    // A null or empty token is reported to the caller as TOKEN_ERROR, and no
                    // channel event is fired.
                    Handler(Looper.getMainLooper()).post {
                        result.error("TOKEN_ERROR", "Token为空", null)
                    }
                }
            } catch (e: ApiException) {
                // HMS failures carry a statusCode, which is forwarded in the onHwPushError map
                // while the caller gets TOKEN_ERROR.
                HmLogUtils.e(TAG, "获取华为推送Token失败: ${e.message}")
                val errorData = mapOf(
                    "code" to e.statusCode,
                    "message" to "获取Token失败: ${e.message}"
                )
                Handler(Looper.getMainLooper()).post {
                    channel?.invokeMethod("onHwPushError", errorData)
                    result.error("TOKEN_ERROR", "获取Token失败: ${e.message}", null)
                }
            }
        }.start()
    }

    /**
     * 异步获取华为推送 Token（内部调用）
     */
    private fun getTokenAsync() {
        // Same fetch as getToken but with no pending result, so outcomes reach Dart only as
        // channel events, and nothing is cached.
        Thread {
            try {
                val pushToken = HmsInstanceId.getInstance(context).getToken(APP_ID, TOKEN_SCOPE)
                HmLogUtils.i(TAG, "异步获取华为推送Token成功: $pushToken")
                // An empty or null token here ends quietly, with no event or log beyond the line
                // above.
                if (pushToken != null && pushToken.isNotEmpty()) {
                    val tokenData = mapOf(
                        "code" to 0,
                        "token" to pushToken,
                        "message" to "获取Token成功"
                    )
                    Handler(Looper.getMainLooper()).post {
                        channel?.invokeMethod("onHwPushTokenReceived", pushToken)
                    }
                }
            } catch (e: ApiException) {
                HmLogUtils.e(TAG, "异步获取华为推送Token失败: ${e.message}")
                val errorData = mapOf(
                    "code" to e.statusCode,
                    "message" to "获取Token失败: ${e.message}"
                )
                Handler(Looper.getMainLooper()).post {
                    channel?.invokeMethod("onHwPushError", errorData)
                }
            }
        }.start()
    }

    /**
     * 删除华为推送 Token
     */
    private fun deleteToken(result: MethodChannel.Result) {
        Thread {
            try {
                // Runs on its own thread like the fetch; on success Dart receives a map with code
                // 0 rather than a bare boolean.
                HmsInstanceId.getInstance(context).deleteToken(APP_ID, TOKEN_SCOPE)
                HmLogUtils.i(TAG, "删除华为推送Token成功")
                val data = mapOf(
                    "code" to 0,
                    "message" to "删除Token成功"
                )
                Handler(Looper.getMainLooper()).post {
                    result.success(data)
                }
            } catch (e: ApiException) {
                HmLogUtils.e(TAG, "删除华为推送Token失败: ${e.message}")
                val errorData = mapOf(
                    "code" to e.statusCode,
                    "message" to "删除Token失败: ${e.message}"
                )
                Handler(Looper.getMainLooper()).post {
                    result.error("DELETE_ERROR", "删除Token失败: ${e.message}", null)
                }
            }
        }.start()
    }

    /**
     * 检查华为推送是否支持
     */
    private fun isSupport(result: MethodChannel.Result) {
        // Reports true whenever HmsInstanceId.getInstance returns a non-null value without
        // throwing; any exception is turned into false, not an error.
        try {
            // 尝试获取实例，如果成功说明支持
            val pushToken = HmsInstanceId.getInstance(context) != null
            result.success(pushToken)
        } catch (e: Exception) {
            Log.e(TAG, "检查华为推送支持失败", e)
            result.success(false)
        }
    }

    /**
     * 发送上行消息（华为推送不支持）
     */
    private fun sendMessage(args:  Map<String, Any>?, result: MethodChannel.Result) {
        // Also reached when the arguments are not a map, because the as? cast in onMethodCall
        // yields null.
        if (args == null) {
            result.error("INVALID_ARGUMENT", "消息数据不能为空", null)
            return
        }
        // Any non-null message map ends in NOT_SUPPORTED.
        try {
            HmLogUtils.i(TAG, "华为推送不支持上行消息")
            result.error("NOT_SUPPORTED", "华为推送不支持上行消息", null)
        } catch (e: Exception) {
            Log.e(TAG, "发送消息异常", e)
            result.error("SEND_ERROR", "发送消息异常: ${e.message}", null)
        }
    }

    /**
     * 订阅主题
     */
    private fun subscribe(topic: String?, result: MethodChannel.Result) {
        // Both null and "" are rejected before HMS is called.
        if (topic.isNullOrEmpty()) {
            result.error("INVALID_ARGUMENT", "主题不能为空", null)
            return
        }

        try {
            // The Flutter result completes later inside the completion listener; the catch covers
            // only exceptions thrown while starting the subscription.
            HmsMessaging.getInstance(context).subscribe(topic).addOnCompleteListener { task ->
                if (task.isSuccessful) {
                    HmLogUtils.i(TAG, "订阅主题成功: $topic")
                    val data = mapOf(
                        "code" to 0,
                        "message" to "订阅主题成功"
                    )
                    result.success(data)
                } else {
                    HmLogUtils.e(TAG, "订阅主题失败: $topic, ${task.exception?.message}")
                    result.error("SUBSCRIBE_ERROR", "订阅主题失败: ${task.exception?.message}", null)
                }
            }
        } catch (e: Exception) {
            Log.e(TAG, "订阅主题异常", e)
            result.error("SUBSCRIBE_ERROR", "订阅主题异常: ${e.message}", null)
        }
    }

    /**
     * 取消订阅主题
     */
    private fun unsubscribe(topic: String?, result: MethodChannel.Result) {
        if (topic.isNullOrEmpty()) {
            result.error("INVALID_ARGUMENT", "主题不能为空", null)
            return
        }

        try {
            // Mirrors subscribe: an empty topic is rejected, and the outcome arrives through the
            // task listener with code 0 on success.
            HmsMessaging.getInstance(context).unsubscribe(topic).addOnCompleteListener { task ->
                if (task.isSuccessful) {
                    HmLogUtils.i(TAG, "取消订阅主题成功: $topic")
                    val data = mapOf(
                        "code" to 0,
                        "message" to "取消订阅主题成功"
                    )
                    result.success(data)
                } else {
                    HmLogUtils.e(TAG, "取消订阅主题失败: $topic, ${task.exception?.message}")
                    result.error("UNSUBSCRIBE_ERROR", "取消订阅主题失败: ${task.exception?.message}", null)
                }
            }
        } catch (e: Exception) {
            Log.e(TAG, "取消订阅主题异常", e)
            result.error("UNSUBSCRIBE_ERROR", "取消订阅主题异常: ${e.message}", null)
        }
    }

    /**
     * 收到消息通知
     */
    fun notifyMessageReceived(messageData: Map<String, Any>) {
        // These notifiers call the channel directly, so callers must already be on the main
        // thread; a null channel drops the event.
        channel?.invokeMethod("onHwPushMessageReceived", messageData)
    }

    /**
     * 通知数据消息到达
     */
    fun notifyDataMessageReceived(messageData: Map<String, Any>) {
        channel?.invokeMethod("onHwPushDataMessage", messageData)
    }

    /**
     * 通知用户点击通知
     */
    fun notifyNotificationClicked(messageMap: Map<String, Any>) {
        channel?.invokeMethod("onHwPushNotificationClicked", messageMap)
    }


    /**
     * Turns a clicked notification's extras into the map sent as onHwPushNotificationClicked,
     * which is the same event name as the Map overload.
     */
    fun notifyNotificationClicked(bundle: Bundle) {
        // 从 bundle 中提取消息 ID，如果为空则直接丢弃该消息，不做处理
        val messageId = bundle.getString("ID").orEmpty()
        // Example: a bundle with no "ID" gives "", so the click is dropped and nothing reaches
        // Dart.
        if (messageId.isEmpty()) return

        var photoUrls: ArrayList<String>? = null
        // pictureUrls 为 null、为空或解析失败时，photoUrls 保持为 null
        if (!bundle.getString("PictureUrls").isNullOrEmpty()) {
            try {
                // Example: "[\"a.jpg\",\"b.jpg\"]" becomes an ArrayList of two strings, while
                // malformed JSON is logged and PictureUrls stays null.
                val jsonArray = JSONArray(bundle.getString("PictureUrls"))
                val urls = ArrayList<String>(jsonArray.length())
                for (i in 0 until jsonArray.length()) {
                    urls.add(jsonArray.getString(i))
                }
                photoUrls = urls
            } catch (e: Exception) {
                Log.e(TAG, "解析 PictureUrls JSON 失败", e)
            }
        }

        // Missing string keys map to null, and a missing intent_userId maps to -1, so Dart always
        // receives the same ten keys.
        val messageMap = mapOf(
            "ID" to bundle.getString("ID"),
            "MessageType" to bundle.getString("MessageType"),
            "intent_userId" to bundle.getInt("intent_userId", -1),
            "PaasDeviceID" to bundle.getString("PaasDeviceID"),
            "IsOpenCloudReplay" to bundle.getString("IsOpenCloudReplay"),
            "SaasDeviceID" to bundle.getString("SaasDeviceID"),
            "ServiceID" to bundle.getString("ServiceID"),
            "Timestamp" to bundle.getString("Timestamp"),
            "AiEventType" to bundle.getString("AiEventType"),
            "PictureUrls" to photoUrls // 传arraylist列表，null 或解析失败则为 null
        )

        channel?.invokeMethod("onHwPushNotificationClicked", messageMap)
    }

    /**
     * 处理 Flutter 端的方法调用
     */
    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
        "hwPush Method: ${call.method}"
        // Unknown method names get notImplemented; subscribe and unsubscribe read the "topic"
        // argument by name.
        when (call.method) {
            "initHwPush" -> initHwPush(call, result)
            "getToken" -> getToken(result)
            "deleteToken" -> deleteToken(result)
            "isSupport" -> isSupport(result)
            "sendMessage" -> sendMessage(call.arguments as? Map<String, Any>?, result)
            "subscribe" -> subscribe(call.argument<String>("topic"), result)
            "unsubscribe" -> unsubscribe(call.argument<String>("topic"), result)
            else -> result.notImplemented()
        }
    }
}
