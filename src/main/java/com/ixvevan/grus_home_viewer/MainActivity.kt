/*
 * Sets up the Android side of the Flutter engine when the activity starts. It registers two native
 * view factories, each with a controller channel, and connects the push services of several phone
 * makers to their own method channels. It then passes a notification tap carried in the launch
 * intent to Dart. A receiver is registered for push broadcasts under the hw_push action and
 * forwards them to Dart until onDestroy unregisters it.
 */
package com.ixvevan.grus_home_viewer

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter

import androidx.core.content.ContextCompat

import app.mipush.MiPushPlugin
import app.mipush.MiPushRegistrant

import com.evlevio.smarthome.viewer.util.PhoneUtils
import com.ixvevan.grus_home_viewer.factory.GLPlayerViewControllerHandler
import com.ixvevan.grus_home_viewer.factory.GLPlayerViewFactory
import com.ixvevan.grus_home_viewer.push.hw_push.HwPushService
import com.ixvevan.grus_home_viewer.push.oppo_push.MethodChannelHandler
import com.ixvevan.grus_home_viewer.push.oppo_push.OppoPushManager
import com.ixvevan.grus_home_viewer.push.vivo_push.VivoPushService
import com.ixvevan.grus_home_viewer.factory.ZJMediaRenderViewControllerHandler
import com.ixvevan.grus_home_viewer.factory.ZJMediaRenderViewFactory

import io.flutter.embedding.android.FlutterActivity
import io.flutter.embedding.engine.FlutterEngine

import io.flutter.plugin.common.MethodChannel

/**
 * The app's start: joins the Android side to the Flutter engine.
 */
class MainActivity : FlutterActivity() {

    override fun configureFlutterEngine(flutterEngine: FlutterEngine) {
        super.configureFlutterEngine(flutterEngine)
        XhApplication.instance.setMethodChannel(flutterEngine)
        val messenger = flutterEngine.dartExecutor.binaryMessenger
        // 播放器视图：Dart 以 "gl_player_view" 创建，控制器通道按 viewId 转发到各视图
        val glPlayerController = GLPlayerViewControllerHandler()
        flutterEngine.platformViewsController.registry
            .registerViewFactory("gl_player_view", GLPlayerViewFactory(messenger, glPlayerController))
        MethodChannel(messenger, "com.ixvevan.grus_home_viewer/gl_player_view_controller")
            .setMethodCallHandler(glPlayerController)
        // 渲染视图：Dart 以 "zj_media_render_view" 创建，控制器通道同样按 viewId 转发
        val renderViewController = ZJMediaRenderViewControllerHandler()
        flutterEngine.platformViewsController.registry
            .registerViewFactory("zj_media_render_view", ZJMediaRenderViewFactory(messenger, renderViewController))
        MethodChannel(messenger, "com.ixvevan.grus_home_viewer/zj_media_render_view_controller")
            .setMethodCallHandler(renderViewController)

        // 推送：小米插件，OPPO、华为、vivo 各在自己的通道上（单例的处理器设到本引擎的通道）
        MiPushRegistrant.registerWith(flutterEngine)
        val oppoPushChannel = MethodChannel(messenger, "com.ixvevan.grus_home_viewer/oppopush")
        oppoPushChannel.setMethodCallHandler(MethodChannelHandler(applicationContext))
        // OppoPushManager also keeps the channel, so it can send to Dart apart from the handler.
        OppoPushManager.setMethodChannel(oppoPushChannel)
        val hwPushChannel = MethodChannel(messenger, "com.ixvevan.grus_home_viewer/hwpush")
        hwPushChannel.setMethodCallHandler(HwPushService.getInstance(applicationContext, hwPushChannel))
        val vivoPushChannel = MethodChannel(messenger, "com.ixvevan.grus_home_viewer/vivopush")
        vivoPushChannel.setMethodCallHandler(VivoPushService.getInstance(applicationContext, vivoPushChannel))
        // hwPushMessages is declared further down, but Kotlin initializes it while the activity is
        // constructed, so it exists here. RECEIVER_NOT_EXPORTED admits only broadcasts sent by
        // this app.
        ContextCompat.registerReceiver(this, hwPushMessages,
            IntentFilter("com.ixvevan.grus_home_viewer.hw_push.action"), ContextCompat.RECEIVER_NOT_EXPORTED)
        // 通知点击：小米的（XhMessageReceiver 带着消息的 extras 启动本页）、vivo 手机上 vivo 的与其他手机上华为的（消息的自定义 extras）转给 Dart
        intent.extras?.let { extras ->
            if (extras.getString("pushType") == "xiaomi") {
                // Every extra is read with getString, so any value that is not a string becomes
                // null in the map.
                MiPushPlugin.getInstance().sendNotificationClick(extras.keySet().associateWith { extras.getString(it) })
            } else if (PhoneUtils.instance.isVIVO()) {
                // getInstance gets the same channel that was set up above.
                VivoPushService.getInstance(applicationContext, vivoPushChannel).handleNotificationClicked(extras)
            } else {
                HwPushService.getInstance(applicationContext, hwPushChannel).notifyNotificationClicked(extras)
            }
        }
    }

    /** 华为推送：HwPushMessageService 广播的消息转给 Dart */
    private val hwPushMessages = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // Broadcasts carrying any other method value are ignored.
            if (intent.getStringExtra("method") == "onMessageReceived") {
                // The extra must deserialize to a Map, or this cast throws ClassCastException
                // inside onReceive.
                @Suppress("UNCHECKED_CAST", "DEPRECATION")
                HwPushService.getInstance(context, null)
                    .notifyMessageReceived(intent.getSerializableExtra("messageData") as Map<String, Any>)
            }
        }
    }

    override fun onDestroy() {
        // unregisterReceiver throws IllegalArgumentException for a receiver that was never
        // registered, so this relies on configureFlutterEngine having run first.
        unregisterReceiver(hwPushMessages)
        super.onDestroy()
    }
}
