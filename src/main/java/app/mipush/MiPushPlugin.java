/*
 * Connects the Xiaomi push SDK to Flutter over one method channel. When Flutter calls initMiPush,
 * the plugin registers with the push service using the application context saved at attach time.
 * Push events are handed in through the send methods, which post onto the main looper and invoke a
 * Dart method by name. Some of these rebuild the channel from the saved messenger when it has been
 * cleared. A static instance is set on attach and cleared on detach, so other Android code can
 * reach the attached plugin.
 */
package app.mipush;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import androidx.annotation.NonNull;

import com.xiaomi.mipush.sdk.MiPushClient;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.Map;

/** MiPushPlugin */
public class MiPushPlugin implements FlutterPlugin, MethodChannel.MethodCallHandler {
  public static final String TAG = "MiPushPlugin";
  public static final String CHANNEL_NAME = "com.ixvevan.grus_home_viewer/mipush";
  public static final String APP_ID = "YOUR_MIPUSH_APP_ID";  // 小米推送AppId
  public static final String APP_KEY = "YOUR_MIPUSH_APP_KEY";  // 小米推送AppKey
  
  /**
   * Set on attach and nulled on detach; the notification and pass-through senders rebuild it from
   * messenger when it is null.
   */
  public MethodChannel channel;
  public Context context;
  /**
   * Never cleared on detach, so after detach the senders can still build a new channel from it.
   */
  public BinaryMessenger messenger; // 引用messenger以便后续重新使用
  
  // 静态实例
  public static MiPushPlugin instance;
  
  /**
   * Bound to the main looper, so every runnable posted by the send methods runs on the main
   * thread, where all invokeMethod calls here are made.
   */
  public final Handler mainHandler = new Handler(Looper.getMainLooper());
  
  // 获取插件实例
  public static MiPushPlugin getInstance() {
    if (instance == null) {
      instance = new MiPushPlugin();
    }
    return instance;
  }
  
  @Override
  public void onAttachedToEngine(@NonNull FlutterPluginBinding flutterPluginBinding) {
    messenger = flutterPluginBinding.getBinaryMessenger();
    context = flutterPluginBinding.getApplicationContext();
    channel = new MethodChannel(messenger, CHANNEL_NAME);
    channel.setMethodCallHandler(this);
    
    // 保存实例
    instance = this;
  }
  
  @Override
  public void onMethodCall(@NonNull MethodCall call, @NonNull MethodChannel.Result result) {
    // Only initMiPush is handled. It answers success with null right after registerMiPush returns,
    // so the outcome of registration is not part of this reply.
    switch (call.method) {
      case "initMiPush":
        registerMiPush();
        result.success(null);
        break;
      default:
        result.notImplemented();
    }
  }
  
  @Override
  public void onDetachedFromEngine(@NonNull FlutterPluginBinding binding) {
    channel.setMethodCallHandler(null);
    channel = null;
    // messenger is left set, so send methods that rebuild the channel can still deliver after
    // detach.
    instance = null;
  }
  
  // 注册小米推送
  public final void registerMiPush() {
    // Any exception from registerPush is logged and swallowed, so initMiPush still reports
    // success.
    try {
      // 初始化小米推送
      MiPushClient.registerPush(context, APP_ID, APP_KEY);
    } catch (Exception e) {
      // 捕获初始化异常
      Log.e(TAG, "\u5c0f\u7c73\u63a8\u9001\u521d\u59cb\u5316\u5931\u8d25: " + e.getMessage());
    }
  }
  
  /**
   * 向Flutter发送命令执行结果
   */
  public void sendCommandResult(final Map<String, Object> data) {
    Log.d(TAG, "sendCommandResultToFlutter: " + data);
    
    // 使用Handler确保在主线程中调用
    mainHandler.post(new Runnable() {
      @Override
      public void run() {
        if (channel == null) {
          Log.e(TAG, "\u901a\u9053\u672a\u521d\u59cb\u5316\uff0c\u65e0\u6cd5\u53d1\u9001\u547d\u4ee4\u6267\u884c\u7ed3\u679c\u5230Flutter");
          return;
        }
        
        // Only the string form of the arg1 entry is sent to Dart, not the whole map.
        String cmdResult = data.get("arg1").toString();
        Log.d(TAG, "onCommandResult:arg1 "+cmdResult);
        channel.invokeMethod("onCommandResult",cmdResult);

      }
    });
  }
  
  /**
   * 向Flutter发送小米推送通知消息到达事件
   */
  public void sendNotificationArrived(final Map<String, Object> data) {
    Log.d(TAG, "sendNotificationArrivedToFlutter: " + data);
    
    // 使用Handler确保在主线程中调用
    mainHandler.post(new Runnable() {
      @Override
      public void run() {
        // 如果channel为空，重新创建
        if (channel == null) {
          if (messenger == null) {
            Log.e(TAG, "messenger is null, notification arrived event not sent to Flutter");
            return;
          }
          // The rebuilt channel has no method call handler, so it only sends to Dart and does not
          // take calls from it.
          channel = new MethodChannel( messenger, CHANNEL_NAME);
        }
        
        // The whole map is passed as the argument, unlike the command and register results, which
        // send a single string.
        channel.invokeMethod("onNotificationMessageArrived", data);
      }
    });
  }
  
  /**
   * 向Flutter发送小米推送通知点击事件
   */
  public void sendNotificationClick(final Map<String, Object> data) {
    Log.d(TAG, "sendNotificationClickToFlutter: " + data);
    
    // 使用Handler确保在主线程中调用
    mainHandler.post(new Runnable() {
      @Override
      public void run() {
        // 如果channel为空，重新创建
        if (channel == null) {
          channel = new MethodChannel( messenger, CHANNEL_NAME);
        }
        
        channel.invokeMethod("onNotificationMessageClicked", data);
      }
    });
  }
  
  /**
   * 发送透传消息到Flutter
   */
  public void sendPassThroughMessage(final Map<String, Object> data) {
    Log.d(TAG, "sendPassThroughMessageToFlutter: " + data);
    
    // 使用Handler确保在主线程中调用
    mainHandler.post(new Runnable() {
      @Override
      public void run() {
        if (channel == null) {
          Log.e(TAG, "\u901a\u9053\u672a\u521d\u59cb\u5316\uff0c\u65e0\u6cd5\u53d1\u9001\u900f\u4f20\u6d88\u606f\u5230Flutter");
          // 尝试重新初始化channel
          if (messenger == null) {
            return;
          }
          // The error above is logged even when the channel is then rebuilt and the message is
          // still sent.
          channel = new MethodChannel(messenger, CHANNEL_NAME);
        }
        
        channel.invokeMethod("onReceivePassThroughMessage", data);
      }
    });
  }
  
  /**
   * 发送小米推送注册结果到Flutter
   */
  public void sendRegisterResult(final Map<String, Object> data) {
    Log.d(TAG, "sendRegisterResultToFlutter: " + data);
    
    // 使用Handler确保在主线程中调用
    mainHandler.post(new Runnable() {
      @Override
      public void run() {
        if (channel == null) {
          Log.e(TAG, "\u901a\u9053\u672a\u521d\u59cb\u5316\uff0c\u65e0\u6cd5\u53d1\u9001\u6ce8\u518c\u7ed3\u679c\u5230Flutter");
          return;
        }
        
        // Only the regId entry, as a string, is sent, under the onReceiveRegisterResult method
        // name.
        String regResult = data.get("regId").toString();
        Log.d(TAG, "onCommandResult:regId "+regResult);
        channel.invokeMethod("onReceiveRegisterResult", regResult);
      }
    });
  }
}
