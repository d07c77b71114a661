// Stand-in for the vivo push SDK's receiver base class (the SDK is not served). The vivo push
// service sends the app a broadcast, action com.vivo.pushclient.action.RECEIVE, whose "command"
// this base class turns into the callback the app overrides:
//   regId                "regId"                          -> onReceiveRegId
//   transmission         "message"                        -> onTransmissionMessage
//   notificationClicked  "title", "content", "params"     -> onNotificationMessageClicked
//   foregroundMessage    "title", "content", "params"     -> onForegroundMessageArrived
// ("params": a Bundle of strings, the notification's custom parameters).
package com.vivo.push.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.vivo.push.model.UPSNotificationMessage;
import com.vivo.push.model.UnvarnishedMessage;

import java.util.HashMap;
import java.util.Map;

public abstract class OpenClientPushMessageReceiver extends BroadcastReceiver {
    public static final String ACTION = "com.vivo.pushclient.action.RECEIVE";

    @Override
    public final void onReceive(Context context, Intent intent) {
        String command = String.valueOf(intent.getStringExtra("command"));
        switch (command) {
            case "regId":
                onReceiveRegId(context, intent.getStringExtra("regId"));
                break;
            case "transmission":
                onTransmissionMessage(context, new UnvarnishedMessage(intent.getStringExtra("message")));
                break;
            case "notificationClicked":
                onNotificationMessageClicked(context, notification(intent));
                break;
            case "foregroundMessage":
                onForegroundMessageArrived(notification(intent));
                break;
            default:
                break;
        }
    }

    private static UPSNotificationMessage notification(Intent intent) {
        Map<String, String> params = new HashMap<>();
        Bundle extras = intent.getBundleExtra("params");
        if (extras != null) {
            for (String key : extras.keySet()) {
                params.put(key, extras.getString(key));
            }
        }
        return new UPSNotificationMessage(intent.getStringExtra("title"), intent.getStringExtra("content"), params);
    }

    public void onReceiveRegId(Context context, String regId) {
    }

    public void onTransmissionMessage(Context context, UnvarnishedMessage message) {
    }

    public void onNotificationMessageClicked(Context context, UPSNotificationMessage message) {
    }

    public void onForegroundMessageArrived(UPSNotificationMessage message) {
    }
}
