// Stand-in for HMS push's HmsMessageService (the Huawei push SDK is not served). HMS Core starts
// the app's service with a MESSAGING_EVENT intent; this base class turns the intent's "event" into
// the callback the app overrides:
//   received_message  the message's fields as extras (see RemoteMessage) -> onMessageReceived
//   new_token         "token"                                          -> onNewToken
//   message_sent      "messageId"                                      -> onMessageSent
//   send_error        "messageId", "errorCode", "errorMessage"         -> onSendError
//   token_error       "errorCode", "errorMessage"                      -> onTokenError
package com.huawei.hms.push;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.huawei.hms.common.ApiException;

public class HmsMessageService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String event = intent == null ? null : intent.getStringExtra("event");
        if ("received_message".equals(event)) {
            onMessageReceived(new RemoteMessage(intent.getExtras()));
        } else if ("new_token".equals(event)) {
            onNewToken(intent.getStringExtra("token"));
        } else if ("message_sent".equals(event)) {
            onMessageSent(intent.getStringExtra("messageId"));
        } else if ("send_error".equals(event)) {
            onSendError(intent.getStringExtra("messageId"),
                    new SendException(intent.getIntExtra("errorCode", 0), intent.getStringExtra("errorMessage")));
        } else if ("token_error".equals(event)) {
            onTokenError(new ApiException(intent.getIntExtra("errorCode", 0), intent.getStringExtra("errorMessage")));
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    public void onMessageReceived(RemoteMessage message) {
    }

    public void onMessageSent(String msgId) {
    }

    public void onNewToken(String token) {
    }

    public void onSendError(String msgId, Exception exception) {
    }

    public void onTokenError(Exception e) {
    }
}
