/*
 * Handles Xiaomi push SDK callbacks: command and registration results, arriving and clicked
 * notifications, and pass-through messages. Command results, arrivals and pass-through messages
 * become String-keyed maps for the MiPushPlugin singleton. The plugin is looked up on every call,
 * and when it is absent the event is logged as an error and lost. A click instead copies the
 * message and its extra keys into a Bundle and launches MainActivity with it. showNotification
 * builds a local notification that carries the same kind of Bundle plus a badge count from
 * PushTokenCache. The m-prefixed fields keep the latest registration ID, topic, alias, account and
 * accept-time window this instance has seen.
 */
package com.ixvevan.grus_home_viewer.push.xm_push;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import app.mipush.MiPushPlugin;

import com.ixvevan.grus_home_viewer.MainActivity;
import com.ixvevan.grus_home_viewer.R;
import com.ixvevan.grus_home_viewer.XhApplication;
import com.ixvevan.grus_home_viewer.util.HmPhoneUtilsKt;
import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import push.PushTokenCache;

public class XhMessageReceiver extends PushMessageReceiver {
    public static final String LOG_TAG = "XhMessageReceiver";
    /**
     * These fields are written by the callbacks below as results arrive. They are plain instance
     * fields, so their values last only as long as this receiver object.
     */
    public String mRegId;
    public String mTopic;
    public String mAlias;
    public String mAccount;
    public String mAcceptStartTime;
    public String mAcceptEndTime;

    @SuppressLint("SimpleDateFormat")
    public static String formatNow() {
        // The hh pattern is the 12-hour field and no AM/PM marker is added, so the output runs
        // month-day, then hours 01 to 12, minutes and seconds.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MM-dd hh:mm:ss");
        return simpleDateFormat.format(new Date());
    }

    @SuppressLint("NewApi")
    public final void showNotification(Context context, MiPushMessage miPushMessage) {
        // The channel is created on every call. Android treats re-creating an existing channel ID
        // as an update of its name and description, so repeated calls leave a single channel_id
        // channel. NotificationChannel needs API 26, hence the NewApi suppression.
        NotificationChannel notificationChannel = new NotificationChannel("channel_id", "推送通知", NotificationManager.IMPORTANCE_DEFAULT);
        notificationChannel.setDescription("重要消息通知");
        NotificationManager notificationManager = context.getSystemService(NotificationManager.class);
        notificationManager.createNotificationChannel(notificationChannel);
        // The badge number is read from the shared PushTokenCache.badgeCount when this builder is
        // set up. On MIUI 12 devices setNumber is the only way the count is applied; older devices
        // also get the reflective path after build().
        Notification.Builder builder = new Notification.Builder(context, "channel_id")
                .setContentTitle(miPushMessage.getTitle())
                .setContentText(miPushMessage.getDescription())
                .setSmallIcon(R.drawable.a)
                .setNumber(PushTokenCache.badgeCount)  // 设置角标到构建器
                .setAutoCancel(true);

        // 构建一个Bundle对象，并将MiPushMessage对象相关数据放入。
        Bundle bundle = new Bundle();
        bundle.putString("Content", miPushMessage.getContent());
        bundle.putString("description", miPushMessage.getDescription());
        bundle.putString("Title", miPushMessage.getTitle());
        // Extra keys are copied only when the extra map exists. A key missing from that map is
        // still stored, with a null value, rather than left out of the Bundle.
        if (miPushMessage.getExtra()!=null) {
            bundle.putString("Timestamp", miPushMessage.getExtra().get("Timestamp"));
            bundle.putString("ID", miPushMessage.getExtra().get("ID"));
            bundle.putString("MessageType", miPushMessage.getExtra().get("MessageType"));
            bundle.putString("IsOpenCloudReplay", miPushMessage.getExtra().get("IsOpenCloudReplay"));
            bundle.putString("PaasDeviceID", miPushMessage.getExtra().get("PaasDeviceID"));
            bundle.putString("PictureUrls", miPushMessage.getExtra().get("PictureUrls"));
            bundle.putString("SaasDeviceID", miPushMessage.getExtra().get("SaasDeviceID"));
            bundle.putString("ServiceID", miPushMessage.getExtra().get("ServiceID"));
            bundle.putString("AiEventType", miPushMessage.getExtra().get("AiEventType"));
            bundle.putString("AiMessageContent", miPushMessage.getExtra().get("AiMessageContent"));
            bundle.putString("MessageContent", miPushMessage.getExtra().get("MessageContent"));
        }
        bundle.putString("pushType", "xiaomi");

        if (HmPhoneUtilsKt.isMIUI12()) {
            // MIUI 12家族机型. 角标数通过builder.setNumber方法实现。
        }

        Intent intent = new Intent("android.intent.action.MAIN");
        intent.setClass(XhApplication.getApp(), MainActivity.class);
        // CLEAR_TASK combined with NEW_TASK means tapping the notification discards any existing
        // task stack and starts MainActivity in a fresh one.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.putExtras(bundle);
        // The notify id is the request code, so each notification keeps its own PendingIntent and
        // extras. Apps targeting API 31+ must set a mutability flag.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, miPushMessage.getNotifyId(), intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        builder.setContentIntent(pendingIntent);
        Notification notification = builder.build();

        // Below MIUI 12 the badge is set by reading the built Notification's extraNotification
        // field and invoking its setMessageCount(int). It must run after build() because the field
        // belongs to the finished Notification. If the field or method does not exist, the
        // exception is caught and ignored, so the notification is still posted without a badge.
        if (!HmPhoneUtilsKt.isMIUI12()) {
            // MIUI11-机型 角标数通过extraNotification方法实现
            try {
                Field field = notification.getClass().getDeclaredField("extraNotification");
                field.setAccessible(true);
                Object extraNotification = field.get(notification);
                Method method = extraNotification.getClass().getDeclaredMethod("setMessageCount", int.class);
                method.invoke(extraNotification, PushTokenCache.badgeCount);
            } catch (Exception e) {
                new StringBuilder().append("设置小米角标失败: ").append(e.getMessage());
            }
        }

        // The notify ID is used both here and as the PendingIntent request code. A later message
        // with the same ID replaces this notification and its intent extras instead of adding a
        // second one.
        notificationManager.notify(miPushMessage.getNotifyId(), notification);
    }

    @Override
    public void onCommandResult(Context context, MiPushCommandMessage 新版不再使用messae) {
        new StringBuilder().append("onCommandResult is called. ").append(新版不再使用messae.toString());
        // 获取消息的命令和参数
        String command = 新版不再使用messae.getCommand();
        List<String> arguments = 新版不再使用messae.getCommandArguments();
        // Arguments are optional. A one-item list such as [id] gives cmdArg1 = id and cmdArg2 =
        // null; a null or empty list leaves both null.
        String cmdArg1 = ((arguments != null && arguments.size() > 0) ? arguments.get(0) : null);
        String cmdArg2 = ((arguments != null && arguments.size() > 1) ? arguments.get(1) : null);

        // 用于存储日志信息的变量
        String log;

        // 根据不同的命令类型处理结果
        if ("register".equals(command)) {
            // 注册命令
            if (新版不再使用messae.getResultCode() == 0L) {
                // 注册成功
                mRegId = cmdArg1;
                // In every branch success means a result code of 0. Only then is the matching
                // field written, so a failed command keeps the earlier value.
                new StringBuilder().append("onCommandResult is called. mRegId.").append(mRegId);
                log = "register success";

            } else {
                // 注册失败
                log = "register fail";
            }
        } else if ("set-alias".equals(command)) {
            // 设置别名命令
            if (新版不再使用messae.getResultCode() == 0L) {
                // 设置别名成功
                mAlias = cmdArg1;
                log = "set_alias_success";
            } else {
                // 设置别名失败
                log = "set_alias_fail";
            }
        } else if ("unset-alias".equals(command)) {
            // 取消设置别名命令
            if (新版不再使用messae.getResultCode() == 0L) {
                // 取消设置别名成功
                mAlias = cmdArg1;
                log = "unset_alias_success";
            } else {
                // 取消设置别名失败
                log = "unset_alias_fail";
            }
        } else if ("set-account".equals(command)) {
            // 设置账号命令
            if (新版不再使用messae.getResultCode() == 0L) {
                // 设置账号成功
                mAccount = cmdArg1;
                log = "set_account_success";
            } else {
                // 设置账号失败
                log = "set_account_fail";
            }
        } else if ("unset-account".equals(command)) {
            // 取消设置账号命令
            if (新版不再使用messae.getResultCode() == 0L) {
                // 取消设置账号成功
                mAccount = cmdArg1;
                log = "unset_account_success";
            } else {
                // 取消设置账号失败
                log = "unset_account_fail";
            }
        } else if ("subscribe-topic".equals(command)) {
            // 订阅主题命令
            if (新版不再使用messae.getResultCode() == 0L) {
                // 订阅主题成功
                mTopic = cmdArg1;
                log = "subscribe_topic_success";
            } else {
                // 订阅主题失败
                log = "subscribe_topic_fail";
            }
        } else if ("unsubscibe-topic".equals(command)) {
            // 取消订阅主题命令
            if (新版不再使用messae.getResultCode() == 0L) {
                // 取消订阅主题成功
                mTopic = cmdArg1;
                log = "unsubscribe_topic_success";
            } else {
                // 取消订阅主题失败
                log = "unsubscribe_topic_fail";
            }
        } else if ("accept-time".equals(command)) {
            // 设置接受时间命令
            if (新版不再使用messae.getResultCode() == 0L) {
                // 设置接受时间成功
                mAcceptStartTime = cmdArg1;
                // accept-time is the only command that uses both arguments: cmdArg1 becomes the
                // start of the window and cmdArg2 its end.
                mAcceptEndTime = cmdArg2;
                log = "set_accept_time_success";
            } else {
                // 设置接受时间失败
                log = "set_accept_time_fail";
            }
        } else {
            // 其他命令类型
            log = 新版不再使用messae.getReason();
        }
        new StringBuilder().append("onCommandResult is called. mRegId.").append(mRegId);

        // 将日志信息放入 Message
        Message.obtain().obj = log;

        // 通知 Flutter
        Map<String, Object> result = new HashMap<>();
        // The map is built for every command, matched or not. resultCode goes in as the SDK's raw
        // long, and arg1/arg2 are left out rather than set to null. For example, a successful
        // register with one argument yields the keys command, resultCode, reason and arg1.
        result.put("command", command);
        result.put("resultCode", 新版不再使用messae.getResultCode());
        result.put("reason", 新版不再使用messae.getReason());
        if (cmdArg1 != null) {
            result.put("arg1", cmdArg1);
        }
        if (cmdArg2 != null) {
            result.put("arg2", cmdArg2);
        }

        // Results that arrive before the plugin instance exists are logged here and not retried
        // later.
        MiPushPlugin pushPlugin = MiPushPlugin.getInstance();
        if (pushPlugin != null) {
            pushPlugin.sendCommandResult(result);
        } else {
            Log.e(LOG_TAG, "MiPushPlugin实例不存在，无法发送命令执行结果到Flutter");
        }
    }

    @Override
    public void onNotificationMessageArrived(Context context, MiPushMessage miPushMessage) {
        // When the fields below are updated, topic takes priority: if both topic and alias are
        // non-empty, only mTopic changes.
        new StringBuilder().append("onNotificationMessageArrived is called. ").append(miPushMessage.toString());

        // 记录主题或别名
        if (!TextUtils.isEmpty(miPushMessage.getTopic())) {
            // 订阅主题时的消息处理
            mTopic = miPushMessage.getTopic();
        } else if (!TextUtils.isEmpty(miPushMessage.getAlias())) {
            // 通过别名发送消息时的处理
            mAlias = miPushMessage.getAlias();
        }

        Message.obtain().obj = miPushMessage.getContent();
        // 通知 Flutter
        Map<String, Object> message = new HashMap<>();
        message.put("content", miPushMessage.getContent());
        // Topic and alias are added whenever they are non-null. So, unlike the field update above,
        // an empty string is still sent, and both keys can appear together.
        if (miPushMessage.getTopic() != null) {
            message.put("topic", miPushMessage.getTopic());
        }
        if (miPushMessage.getAlias() != null) {
            message.put("alias", miPushMessage.getAlias());
        }
        message.put("title", miPushMessage.getTitle());
        message.put("description", miPushMessage.getDescription());
        message.put("messageId", miPushMessage.getMessageId());

        MiPushPlugin pushPlugin = MiPushPlugin.getInstance();
        if (pushPlugin != null) {
            pushPlugin.sendNotificationArrived(message);
        } else {
            Log.e(LOG_TAG, "MiPushPlugin实例不存在，无法发送通知到达事件到Flutter");
        }
    }

    @Override
    public void onNotificationMessageClicked(Context context, MiPushMessage miPushMessage) {
        new StringBuilder().append("onNotificationMessageClicked is called. ").append(miPushMessage.toString());

        // 记录主题或别名
        if (!TextUtils.isEmpty(miPushMessage.getTopic())) {
            mTopic = miPushMessage.getTopic();
        } else if (!TextUtils.isEmpty(miPushMessage.getAlias())) {
            mAlias = miPushMessage.getAlias();
        }

        Message msg = Message.obtain();
        // msg.obj is filled only for messages the SDK reports as already shown as notifications.
        if (miPushMessage.isNotified()) {
            msg.obj = miPushMessage.getContent();
        }

        // 构建一个Bundle对象，并将MiPushMessage对象相关数据放入。
        Bundle bundle = new Bundle();
        bundle.putString("Content", miPushMessage.getContent());
        bundle.putString("description", miPushMessage.getDescription());
        bundle.putString("Title", miPushMessage.getTitle());
        if (miPushMessage.getExtra()!=null) {
            bundle.putString("Timestamp", miPushMessage.getExtra().get("Timestamp"));
            bundle.putString("ID", miPushMessage.getExtra().get("ID"));
            bundle.putString("MessageType", miPushMessage.getExtra().get("MessageType"));
            bundle.putString("IsOpenCloudReplay", miPushMessage.getExtra().get("IsOpenCloudReplay"));
            bundle.putString("PaasDeviceID", miPushMessage.getExtra().get("PaasDeviceID"));
            bundle.putString("PictureUrls", miPushMessage.getExtra().get("PictureUrls"));
            bundle.putString("SaasDeviceID", miPushMessage.getExtra().get("SaasDeviceID"));
            bundle.putString("ServiceID", miPushMessage.getExtra().get("ServiceID"));
            bundle.putString("AiEventType", miPushMessage.getExtra().get("AiEventType"));
            bundle.putString("AiMessageContent", miPushMessage.getExtra().get("AiMessageContent"));
            bundle.putString("MessageContent", miPushMessage.getExtra().get("MessageContent"));
            // DeviceName is copied here but not in showNotification, so launches from this path
            // can carry one more key.
            bundle.putString("DeviceName", miPushMessage.getExtra().get("DeviceName"));
        }
        bundle.putString("pushType", "xiaomi");


        Intent intent = new Intent("android.intent.action.MAIN");
        intent.setClass(XhApplication.getApp(), MainActivity.class);
        // NEW_TASK is needed to start an activity from a non-Activity context. Without CLEAR_TASK,
        // the existing task is not cleared the way it is for showNotification's intent.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtras(bundle);
        // The activity is started from the application context, not from the context passed to
        // this callback.
        Context contextB = XhApplication.getApp().getApplicationContext();
        contextB.startActivity(intent);

    }



    // 接收通过透传消息
    @Override
    public void onReceivePassThroughMessage(Context context, MiPushMessage miPushMessage) {
        new StringBuilder().append("onReceivePassThroughMessage is called. ").append(miPushMessage.toString());

        // 记录主题或别名
        if (!TextUtils.isEmpty(miPushMessage.getTopic())) {
            mTopic = miPushMessage.getTopic();
        } else if (!TextUtils.isEmpty(miPushMessage.getAlias())) {
            mAlias = miPushMessage.getAlias();
        }

        Message msg = Message.obtain();
        msg.obj = miPushMessage.getContent();

        // 通知 Flutter
        Map<String, Object> message = new HashMap<>();
        // This map has the same keys as the one in onNotificationMessageArrived. Receivers can
        // tell the two apart only by which plugin method delivers it.
        message.put("content", miPushMessage.getContent());
        if (miPushMessage.getTopic() != null) {
            message.put("topic", miPushMessage.getTopic());
        }
        if (miPushMessage.getAlias() != null) {
            message.put("alias", miPushMessage.getAlias());
        }
        message.put("title", miPushMessage.getTitle());
        message.put("description", miPushMessage.getDescription());
        message.put("messageId", miPushMessage.getMessageId());

        MiPushPlugin pushPlugin = MiPushPlugin.getInstance();
        if (pushPlugin != null) {
            pushPlugin.sendPassThroughMessage(message);
        } else {
            Log.e(LOG_TAG, "MiPushPlugin实例不存在，无法发送透传消息到Flutter");
        }

    }

    // 接收注册（受理）请求的结果
    @Override
    public void onReceiveRegisterResult(Context context, MiPushCommandMessage cmdMsg) {
        new StringBuilder().append("onReceiveRegisterResult is called. ").append(cmdMsg.toString());
        // 获取注册请求的命令和参数
        String command = cmdMsg.getCommand();
        List<String> arguments = cmdMsg.getCommandArguments();
        // Only the first argument is read here; on a register command it is stored as the
        // registration ID.
        String cmdArg1 = ((arguments != null && arguments.size() > 0) ? arguments.get(0) : null);

        // 日志信息
        String log;

        // 检查注册请求的命令类型
        if ("register".equals(command)) {
            // 如果命令是注册请求，且结果代码是成功，则更新本地变量并设置日志信息为注册成功
            if (cmdMsg.getResultCode() == 0L) {
                // This is the same register handling as in onCommandResult, so either callback can
                // update mRegId.
                mRegId = cmdArg1;
                log = "register success";
            } else {
                log = "register fail";
            }
        } else {
            // 如果命令不是注册请求，则使用结果原因作为日志信息
            log = cmdMsg.getReason();
        }

        // 将日志信息放入 Message
        Message.obtain().obj = log;

        // 通知 Flutter
        Map<String, Object> result = new HashMap<>();
        result.put("command", command);
        result.put("resultCode", cmdMsg.getResultCode());
        result.put("reason", cmdMsg.getReason());
        // regId is sent and cached in PushTokenCache.setAnimatorX whenever a first argument
        // exists, whatever the command or result code. mRegId above is set only for a successful
        // register.
        if (cmdArg1 != null) {
            result.put("regId", cmdArg1);
            // 缓存 regId
            PushTokenCache.setAnimatorX = cmdArg1;
        }

        MiPushPlugin pushPlugin = MiPushPlugin.getInstance();
        if (pushPlugin != null) {
            // This map uses the key regId where onCommandResult uses arg1 for the same first
            // argument.
            pushPlugin.sendRegisterResult(result);
        } else {
            Log.e(LOG_TAG, "MiPushPlugin实例不存在，无法发送注册结果到Flutter");
        }

    }
}
