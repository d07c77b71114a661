// Stand-in for MiPush's PushMessageReceiver (the Xiaomi push SDK is not served). The MiPush service
// sends the app a broadcast, action com.xiaomi.mipush.RECEIVE_MESSAGE, whose "type" this base class
// turns into the callbacks the app overrides:
//   command       "command", "arguments" (string list), "resultCode" (long), "reason"
//                 -> onReceiveRegisterResult (for "register") and onCommandResult
//   arrived       a message's extras (see MiPushMessage) -> onNotificationMessageArrived
//   clicked       a message's extras                     -> onNotificationMessageClicked
//   pass_through  a message's extras                     -> onReceivePassThroughMessage
package com.xiaomi.mipush.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;

public abstract class PushMessageReceiver extends BroadcastReceiver {
    static final String ACTION = "com.xiaomi.mipush.RECEIVE_MESSAGE";

    @Override
    public final void onReceive(Context context, Intent intent) {
        String type = String.valueOf(intent.getStringExtra("type"));
        switch (type) {
            case "command": {
                ArrayList<String> arguments = intent.getStringArrayListExtra("arguments");
                MiPushCommandMessage message = new MiPushCommandMessage(intent.getStringExtra("command"),
                        arguments, intent.getLongExtra("resultCode", 0L), intent.getStringExtra("reason"));
                if ("register".equals(message.getCommand())) {
                    onReceiveRegisterResult(context, message);
                }
                onCommandResult(context, message);
                break;
            }
            case "arrived":
                onNotificationMessageArrived(context, new MiPushMessage(intent));
                break;
            case "clicked":
                onNotificationMessageClicked(context, new MiPushMessage(intent));
                break;
            case "pass_through":
                onReceivePassThroughMessage(context, new MiPushMessage(intent));
                break;
            default:
                break;
        }
    }

    public void onReceiveRegisterResult(Context context, MiPushCommandMessage message) {
    }

    public void onCommandResult(Context context, MiPushCommandMessage message) {
    }

    public void onNotificationMessageArrived(Context context, MiPushMessage message) {
    }

    public void onNotificationMessageClicked(Context context, MiPushMessage message) {
    }

    public void onReceivePassThroughMessage(Context context, MiPushMessage message) {
    }
}
