/*
 * Receives vivo push SDK callbacks and hands each one to the VivoPushService singleton. Foreground
 * notifications and registration IDs become named event maps passed to notifyFlutter. Notification
 * clicks and pass-through payloads go to dedicated handler methods instead. Every callback looks
 * the service up with getInstance(…, null) and drops the event when that returns null, so nothing
 * is queued while the service is unavailable.
 */
package com.ixvevan.grus_home_viewer.push.vivo_push;

import android.annotation.SuppressLint;
import android.content.Context;

import com.ixvevan.grus_home_viewer.XhApplication;
import com.vivo.push.model.UPSNotificationMessage;
import com.vivo.push.model.UnvarnishedMessage;
import com.vivo.push.sdk.OpenClientPushMessageReceiver;

import java.util.HashMap;
import java.util.Map;

public class VivoPushMessageReceiverImpl extends OpenClientPushMessageReceiver {
    private static final String TAG = "VivoPushReceiver";

    @SuppressLint("LongLogTag")
    @Override
    public void onForegroundMessageArrived(UPSNotificationMessage msg) {
        new StringBuilder().append("onForegroundMessageArrived: ").append(msg.toString());
        // This callback has no Context parameter, so the application-wide XhApplication.app is
        // used for the lookup.
        VivoPushService vivoPushService = VivoPushService.getInstance(XhApplication.app, null);
        if (vivoPushService != null) {
            Map<String, Object> data = new HashMap<>();
            // The message travels only as its toString() text, not as separate fields, so the
            // receiver has to parse that form.
            data.put("message", msg.toString());
            vivoPushService.notifyFlutter("onVivoPushForegroundMessage", data);
        }
    }

    @SuppressLint("LongLogTag")
    @Override
    public void onNotificationMessageClicked(Context context, UPSNotificationMessage msg) {
        new StringBuilder().append("onNotificationMessageClicked: ").append(msg.toString());

        VivoPushService vivoPushService = VivoPushService.getInstance(context, null);
        if (vivoPushService != null) {
            vivoPushService.handleNotificationClicked(msg.toString());
        }
    }

    @Override
    public void onReceiveRegId(Context context, String regId) {
        new StringBuilder().append("onReceiveRegId: ").append(regId);

        VivoPushService vivoPushService = VivoPushService.getInstance(context, null);
        if (vivoPushService != null) {
            Map<String, Object> data = new HashMap<>();
            // The code is always 0 here because this method has no failure branch.
            data.put("code", 0);
            data.put("regId", regId);
            vivoPushService.notifyFlutter("onVivoPushRegister", data);
        }
    }

    @SuppressLint("LongLogTag")
    @Override
    public void onTransmissionMessage(Context context, UnvarnishedMessage msg) {
        new StringBuilder().append("onTransmissionMessage: ").append(msg.getMessage());
        VivoPushService vivoPushService = VivoPushService.getInstance(context, null);
        if (vivoPushService != null) {
            // Only the getMessage() payload is forwarded; any other fields of the pass-through
            // message are not passed on.
            vivoPushService.handleReceivedMessage(msg.getMessage());
        }
    }
}
