/*
 * Receives callbacks from the HMS push SDK (incoming messages, send results, new tokens and token
 * errors), logs each one, and relays it to the rest of the app as a broadcast. Every broadcast
 * uses the same action string and is limited to this app's package. Each broadcast also carries a
 * "method" extra naming the callback, so one receiver can dispatch on it; the other extras differ
 * per callback. An incoming message is also flattened into a map of plain values, attached as a
 * HashMap extra, and then passed to processMessage. The callbacks share no state beyond these
 * constants.
 */
package com.ixvevan.grus_home_viewer.push.hw_push

import android.content.Intent
import com.hm.utils.HmLogUtils
import com.huawei.hms.push.HmsMessageService
import com.huawei.hms.push.RemoteMessage
import com.huawei.hms.push.SendException

/**
 * 华为推送消息处理服务（后台）。
 *
 * - 接收华为推送的消息（透传等）
 * - 接收华为Token更新通知
 * - 发送状态回调
 */
class HwPushMessageService : HmsMessageService() {
    companion object {
        private const val TAG = "HwPushMessageService"
        /**
         * Every broadcast uses this action, so a receiver must register for this exact string and
         * then read the "method" extra to tell the callbacks apart.
         */
        private const val CODELABS_ACTION = "com.ixvevan.grus_home_viewer.hw_push.action"
    }

    /**
     * 处理消息的自定义逻辑
     */
    private fun processMessage(message: RemoteMessage, messageData: Map<String, Any?>) {
        try {
            HmLogUtils.d(TAG, "开始处理华为推送消息")
            HmLogUtils.d(TAG, "华为推送消息处理完成")
        } catch (e: Exception) {
            HmLogUtils.e(TAG, "处理华为推送消息异常: ${e.message}")
        }
    }

    /**
     * 接收推送消息
     * @param message 华为推送消息实体
     */
    override fun onMessageReceived(message: RemoteMessage?) {
        HmLogUtils.i(TAG, "收到华为推送消息")
        
        // 检查消息实体是否为空
        if (message == null) {
            HmLogUtils.e(TAG, "收到的消息实体为空!")
            // A null message ends here after the error log, with no broadcast and no call to
            // processMessage.
            return
        }
        
        // 记录消息详细信息
        HmLogUtils.i(
            TAG,
            """
            消息详情:
            CollapseKey: ${message.collapseKey}
            Data: ${message.data}
            From: ${message.from}
            To: ${message.to}
            MessageId: ${message.messageId}
            MessageType: ${message.messageType}
            SendTime: ${message.sentTime}
            TTL: ${message.ttl}
            SendMode: ${message.sendMode}
            ReceiptMode: ${message.receiptMode}
            OriginalUrgency: ${message.originalUrgency}
            Urgency: ${message.urgency}
            Token: ${message.token}
        """.trimIndent()
        )
        
        // 检查是否为通知消息
        val notification = message.notification
        if (notification != null) {
            HmLogUtils.i(
                TAG,
                """
                通知详情:
                Title: ${notification.title}
                Body: ${notification.body}
                Icon: ${notification.icon}
                ImageUrl: ${notification.imageUrl}
                Sound: ${notification.sound}
                Tag: ${notification.tag}
                Color: ${notification.color}
                ClickAction: ${notification.clickAction}
                ChannelId: ${notification.channelId}
                Link: ${notification.link}
                NotifyId: ${notification.notifyId}
            """.trimIndent()
            )
        }

        // 整理消息数据，供广播使用
        val messageData = mutableMapOf<String, Any?>()
        // Null string fields are stored as "" so receivers can read them without null checks;
        // sentTime and ttl are written as they come.
        messageData["messageId"] = message.messageId ?: ""
        messageData["data"] = message.data ?: emptyMap<String, Any>()
        messageData["from"] = message.from ?: ""
        messageData["to"] = message.to ?: ""
        messageData["messageType"] = message.messageType ?: ""
        messageData["sendTime"] = message.sentTime
        messageData["ttl"] = message.ttl

        // 添加通知数据
        if (notification != null) {
            val notificationData = mutableMapOf<String, Any?>()
            notificationData["title"] = notification.title
            notificationData["body"] = notification.body
            notificationData["icon"] = notification.icon
            // imageUrl and link are stored as strings, so the nested map holds plain values that
            // can travel inside the serialized HashMap extra.
            notificationData["imageUrl"] = notification.imageUrl?.toString()
            notificationData["sound"] = notification.sound
            notificationData["tag"] = notification.tag
            notificationData["color"] = notification.color
            notificationData["clickAction"] = notification.clickAction
            notificationData["channelId"] = notification.channelId
            notificationData["link"] = notification.link?.toString()
            notificationData["notifyId"] = notification.notifyId
            // This key is present only when the message has a notification part, so receivers must
            // treat its absence as a message without one.
            messageData["notification"] = notificationData
        }

        // 通过广播发送消息数据
        val intent = Intent()
        intent.action = CODELABS_ACTION
        // setPackage restricts delivery to receivers inside this app, so the message contents are
        // not broadcast to other installed apps.
        intent.setPackage(packageName)
        intent.putExtra("method", "onMessageReceived")
        // Copying into a HashMap gives putExtra a Serializable value; the MutableMap type alone
        // matches no putExtra overload.
        intent.putExtra("messageData", HashMap(messageData))
        sendBroadcast(intent)
        
        // 处理消息
        processMessage(message, messageData)
    }

    /**
     * 消息发送成功
     *
     * @param msgId 消息id
     */
    override fun onMessageSent(msgId: String?) {
        HmLogUtils.i(TAG, "华为推送消息发送成功, Message id: $msgId")

        // 通过广播通知
        val intent = Intent()
        intent.action = CODELABS_ACTION
        intent.setPackage(packageName)
        intent.putExtra("method", "onMessageSent")
        // msgId may be null, in which case the extra is present but null.
        intent.putExtra("msgId", msgId)
        sendBroadcast(intent)
    }

    /**
     * 接收服务器返回的新Token
     *
     * @param token 新的Token
     */
    override fun onNewToken(token: String?) {
        HmLogUtils.i(TAG, "收到新的华为推送Token: $token")

        // A null or empty token is logged above but never broadcast, so receivers only ever see a
        // non-empty token.
        if (!token.isNullOrEmpty()) {
            // Token更新结果（未被使用）
            val success = mapOf(
                "code" to 0,
                "token" to token,
                "message" to "Token更新成功"
            )

            // 通过广播发送新Token
            try {
                val intent = Intent()
                intent.action = CODELABS_ACTION
                intent.setPackage(packageName)
                intent.putExtra("method", "onNewToken")
                intent.putExtra("token", token)
                sendBroadcast(intent)
            } catch (e: Exception) {
                HmLogUtils.e(TAG, "通知Token更新失败: ${e.message}")
            }
        }
    }

    /**
     * 消息发送失败
     *
     * @param msgId 消息id
     * @param exception SendException对象
     */
    override fun onSendError(msgId: String?, exception: Exception?) {
        // Only a SendException carries an error code; any other exception type, or a null
        // exception, is reported as -1. For example, a null exception yields errorCode -1 and
        // errorMessage "未知错误".
        val errorCode = if (exception is SendException) exception.errorCode else -1
        val errorMessage = exception?.message ?: "未知错误"

        HmLogUtils.e(
            TAG,
            "华为推送消息发送失败, Message id: $msgId, ErrorCode: $errorCode, Description: $errorMessage"
        )

        // 通过广播通知
        val intent = Intent()
        intent.action = CODELABS_ACTION
        intent.setPackage(packageName)
        intent.putExtra("method", "onSendError")
        intent.putExtra("msgId", msgId)
        intent.putExtra("errorCode", errorCode)
        intent.putExtra("errorMessage", errorMessage)
        sendBroadcast(intent)
    }

    /**
     * Token错误回调
     */
    override fun onTokenError(e: Exception) {
        // The base implementation runs before the log and broadcast; e.message may be null, so the
        // "error" extra can be null.
        super.onTokenError(e)
        HmLogUtils.e(TAG, "华为推送Token错误: ${e.message}")
        
        // 通过广播发送Token错误
        val intent = Intent()
        intent.action = CODELABS_ACTION
        intent.setPackage(packageName)
        intent.putExtra("method", "onTokenError")
        intent.putExtra("error", e.message)
        sendBroadcast(intent)
    }

}
