/*
 * Bridges the vivo push SDK to a Flutter method channel in both directions: Dart calls arrive at
 * onMethodCall and are dispatched to private wrappers around PushClient, and push events from
 * native code are sent back to Dart through notifyFlutter. A single shared instance is obtained
 * through getInstance and holds the Context and the current MethodChannel. Most SDK operations are
 * asynchronous, so each wrapper answers its MethodChannel.Result from inside the SDK listener,
 * usually as a map of the state code and a message. Dart is expected to call initVivoPush before
 * the other SDK operations, since that is where PushClient is initialized.
 */
package com.ixvevan.grus_home_viewer.push.vivo_push

import android.content.Context
import android.os.Bundle
import android.util.Log
import com.hm.utils.HmLogUtils
import com.vivo.push.IPushActionListener
import com.vivo.push.PushClient
import com.vivo.push.PushConfig
import com.vivo.push.listener.IPushQueryActionListener
import com.vivo.push.util.VivoPushException
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import org.json.JSONArray
import push.PushTokenCache

/**
 * The constructor is private, so instances come only from getInstance; the channel is a var so
 * getInstance can swap it later.
 */
class VivoPushService private constructor(
    private val context: Context,
    private var channel: MethodChannel?
) : MethodChannel.MethodCallHandler {

    init {
        // Only the channel passed at construction is registered as the call handler here; a
        // channel assigned later through getInstance is used for sending but is not registered.
        channel?.setMethodCallHandler(this)
    }

    companion object {
        private const val TAG = "VivoPushService"
        private const val CHANNEL_NAME = "com.ixvevan.grus_home_viewer/vivopush"

        /**
         * Volatile lets the unlocked read in getInstance see an instance that another thread
         * published inside the synchronized block.
         */
        @Volatile
        private var instance: VivoPushService? = null

        @JvmStatic
        fun getInstance(context: Context, channel: MethodChannel?): VivoPushService {
            var service = instance
            if (service == null) {
                // The fast path skips the lock once an instance exists, so later calls keep the
                // first context.
                service = synchronized(this) {
                    // The second null check inside the lock stops two threads that both passed the
                    // outer check from each creating an instance.
                    instance ?: VivoPushService(context, channel).also {
                        instance = it
                    }
                }
            }
            // A non-null channel replaces the one the shared instance sends on
            channel?.let { ch -> service.channel = ch }
            return service
        }
    }

    /**
     * Forwards the raw payload string to Dart unchanged, wrapped under the "message" key.
     */
    fun handleReceivedMessage(message: String) {
        notifyFlutter("onVivoPushMessageReceived", mapOf("message" to message))
    }

    fun handleNotificationClicked(message: String) {
        notifyFlutter("onVivoPushNotificationClicked", mapOf("message" to message))
    }

    /**
     * Without a non-empty "ID" extra the click is dropped and Dart is not notified at all.
     */
    fun handleNotificationClicked(extras: Bundle) {
        val messageId = extras.getString("ID")
        if (messageId == null || messageId.isEmpty()) {
            return
        }

        val pictureUrlsJson = extras.getString("PictureUrls")
        var imageListFlutter: java.util.ArrayList<String>? = null

        // For example, a PictureUrls extra of ["a.jpg","b.jpg"] becomes a two-element list; an
        // absent or empty extra leaves the list null.
        if (pictureUrlsJson != null && pictureUrlsJson.isNotEmpty()) {
            try {
                val pictureUrlsArray = JSONArray(extras.getString("PictureUrls"))

                // 创建 Java 集合，统一使用 Java ArrayList 处理
                val pictureUrls = java.util.ArrayList<String>()

                // 遍历 JSONArray 并转换为 Java ArrayList
                for (i in 0 until pictureUrlsArray.length()) {
                    pictureUrls.add(pictureUrlsArray.getString(i))
                }
                imageListFlutter = pictureUrls

            } catch (e: Exception) {
                Log.e(TAG, "解析 PictureUrls JSON 失败", e)
            }
        }

        // Missing string extras map to null, and a missing intent_userId maps to -1, so Dart
        // always receives every key even when the Bundle lacks it.
        val extrasMap = mapOf(
            "ID" to extras.getString("ID"),
            "MessageType" to extras.getString("MessageType"),
            "intent_userId" to extras.getInt("intent_userId", -1),
            "PaasDeviceID" to extras.getString("PaasDeviceID"),
            "IsOpenCloudReplay" to extras.getString("IsOpenCloudReplay"),
            "SaasDeviceID" to extras.getString("SaasDeviceID"),
            "ServiceID" to extras.getString("ServiceID"),
            "Timestamp" to extras.getString("Timestamp"),
            "AiEventType" to extras.getString("AiEventType"),
            "PictureUrls" to imageListFlutter,
        )

        notifyFlutter("onVivoPushNotificationClicked", extrasMap)
    }


    /**
     * With no channel set, the event is silently dropped; the method is public so native receivers
     * can send arbitrary events.
     */
    fun notifyFlutter(method: String, data: Any?) {
        channel?.invokeMethod(method, data)
    }

    /**
     * Every handled branch returns early, so notImplemented is reached only for method names not
     * listed here.
     */
    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
        when (call.method) {
            "initVivoPush" -> {
                initVivoPush(call, result)
                return
            }

            "getRegId" -> {
                getRegId(result)
                return
            }

            "turnOnPush" -> {
                turnOnPush(result)
                return
            }

            "turnOffPush" -> {
                turnOffPush(result)
                return
            }

            "bindAlias" -> {
                bindAlias(call.argument<String>("alias"), result)
                return
            }

            "unBindAlias" -> {
                unBindAlias(call.argument<String>("alias"), result)
                return
            }

            "getAlias" -> {
                getAlias(result)
                return
            }

            "setTopic" -> {
                setTopic(call.argument<String>("topic"), result)
                return
            }

            "delTopic" -> {
                delTopic(call.argument<String>("topic"), result)
                return
            }

            "getTopics" -> {
                getTopics(result)
                return
            }

            "deleteRegId" -> {
                deleteRegId(result)
                return
            }

            "isSupport" -> {
                isSupport(result)
                return
            }
        }
        result.notImplemented()
    }

    private fun initVivoPush(call: MethodCall, result: MethodChannel.Result) {
        try {
            // Consent to the privacy statement is hard-coded to true, and checkManifest runs after
            // initialize; only VivoPushException is turned into an INIT_ERROR, and any other
            // exception propagates to the caller.
            val config = PushConfig.Builder()
                .agreePrivacyStatement(true)
                .build()
            PushClient.getInstance(context).initialize(config)
            PushClient.getInstance(context).checkManifest()
            result.success(true)
        } catch (e: VivoPushException) {
            Log.e(TAG, "初始化VIVO推送失败", e)
            result.error("INIT_ERROR", "初始化VIVO推送失败: " + e.message, null)
        }
    }

    private fun getRegId(result: MethodChannel.Result) {
        HmLogUtils.d("vivoPush Method: push getRegId start")
        // The result is completed asynchronously from the listener; on failure the numeric code is
        // sent as a string through success, so Dart must tell a code from a regId by its content
        // rather than by an error callback.
        PushClient.getInstance(context).getRegId(object : IPushQueryActionListener<String, Int> {
            override fun onFail(code: Int) {
                val response = mapOf(
                    "code" to code,
                    "message" to "获取regId失败"
                )
                HmLogUtils.d("vivoPush Method: push getRegId onError" + code)
                result.success(code.toString())
            }

            override fun onSuccess(s: String) {
                HmLogUtils.d("vivoPush Method: push getRegId success " + s)
                result.success(s)
                // The cache is updated only on success and only after Dart has already been
                // answered.
                PushTokenCache.regId = s
            }
        })
    }

    private fun turnOnPush(result: MethodChannel.Result) {
        PushClient.getInstance(context)
            .turnOnPush(object : IPushActionListener {
                override fun onStateChanged(state: Int) {
                    // State 0 chains into getRegId with the same result, so a successful
                    // turnOnPush answers with the regId string (or a failure-code string); any
                    // other state, say 1, answers with a map holding code 1 and a failure message.
                    if (state == 0) {
                        getRegId(result)
                    } else {
                        val response = mapOf(
                            "code" to state,
                            "message" to "打开推送失败"
                        )
                        result.success(response)
                    }
                }
            })
    }

    private fun turnOffPush(result: MethodChannel.Result) {
        // As in the other listener-based wrappers, Dart always gets success with a map; state 0
        // picks the success message and any other state the failure message.
        PushClient.getInstance(context).turnOffPush(object : IPushActionListener {
            override fun onStateChanged(state: Int) {
                val response = mapOf(
                    "code" to state,
                    "message" to if (state == 0) "关闭推送成功" else "关闭推送失败"
                )
                result.success(response)
            }
        })
    }

    private fun bindAlias(alias: String?, result: MethodChannel.Result) {
        // A null or empty alias is rejected with PARAMETER_ERROR before PushClient is touched.
        if (alias == null || alias.isEmpty()) {
            result.error("PARAMETER_ERROR", "别名不能为空", null)
            return
        }

        PushClient.getInstance(context).bindAlias(alias, object : IPushActionListener {
            override fun onStateChanged(state: Int) {
                val response = mapOf(
                    "code" to state,
                    "message" to if (state == 0) "绑定别名成功" else "绑定别名失败"
                )
                result.success(response)
            }
        })
    }

    private fun unBindAlias(alias: String?, result: MethodChannel.Result) {
        if (alias == null || alias.isEmpty()) {
            result.error("PARAMETER_ERROR", "别名不能为空", null)
            return
        }

        // Mirrors bindAlias, including the same empty-alias check and the same code and message
        // reply shape.
        PushClient.getInstance(context).unBindAlias(alias, object : IPushActionListener {
            override fun onStateChanged(state: Int) {
                val response = mapOf(
                    "code" to state,
                    "message" to if (state == 0) "解绑别名成功" else "解绑别名失败"
                )
                result.success(response)
            }
        })
    }

    private fun getAlias(result: MethodChannel.Result) {
        // Reads the alias synchronously from the client and returns it as is, which can be null.
        result.success(PushClient.getInstance(context).alias)
    }

    private fun setTopic(topic: String?, result: MethodChannel.Result) {
        // A null or empty topic is rejected with PARAMETER_ERROR, so the SDK never sees a blank
        // topic.
        if (topic == null || topic.isEmpty()) {
            result.error("PARAMETER_ERROR", "主题不能为空", null)
            return
        }

        PushClient.getInstance(context).setTopic(topic, object : IPushActionListener {
            override fun onStateChanged(state: Int) {
                val response = mapOf(
                    "code" to state,
                    "message" to if (state == 0) "设置主题成功" else "设置主题失败"
                )
                result.success(response)
            }
        })
    }

    private fun delTopic(topic: String?, result: MethodChannel.Result) {
        if (topic == null || topic.isEmpty()) {
            result.error("PARAMETER_ERROR", "主题不能为空", null)
            return
        }

        // Same validation and reply shape as setTopic, but removes the subscription instead.
        PushClient.getInstance(context).delTopic(topic, object : IPushActionListener {
            override fun onStateChanged(state: Int) {
                val response = mapOf(
                    "code" to state,
                    "message" to if (state == 0) "删除主题成功" else "删除主题失败"
                )
                result.success(response)
            }
        })
    }

    private fun getTopics(result: MethodChannel.Result) {
        // The topic collection is returned synchronously and passed to the channel codec as is.
        result.success(PushClient.getInstance(context).topics)
    }


    private fun deleteRegId(result: MethodChannel.Result) {
        // Deleting the regId on the client does not touch PushTokenCache, which keeps whatever
        // getRegId stored last.
        PushClient.getInstance(context).deleteRegid(object : IPushActionListener {
            override fun onStateChanged(state: Int) {
                val response = mapOf(
                    "code" to state,
                    "message" to if (state == 0) "删除regId成功" else "删除regId失败"
                )
                result.success(response)
            }
        })
    }

    private fun isSupport(result: MethodChannel.Result) {
        // Reports the client's support flag synchronously, without requiring a prior initialize
        // call in this class.
        result.success(PushClient.getInstance(context).isSupport)
    }

}
