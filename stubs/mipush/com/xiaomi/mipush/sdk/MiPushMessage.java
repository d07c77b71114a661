// Stand-in for MiPush's message (the Xiaomi push SDK is not served), read from the extras MiPush
// delivers it in: "messageId", "title", "description", "content", "topic", "alias", "notifyId"
// (int), "notified" (boolean) and "extra" (a Bundle of strings, the custom key-values).
package com.xiaomi.mipush.sdk;

import android.content.Intent;
import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

public class MiPushMessage {
    private final Intent intent;
    private final Map<String, String> extra = new HashMap<>();

    MiPushMessage(Intent intent) {
        this.intent = intent;
        Bundle values = intent.getBundleExtra("extra");
        if (values != null) {
            for (String key : values.keySet()) {
                extra.put(key, values.getString(key));
            }
        }
    }

    public String getMessageId() {
        return intent.getStringExtra("messageId");
    }

    public String getTitle() {
        return intent.getStringExtra("title");
    }

    public String getDescription() {
        return intent.getStringExtra("description");
    }

    public String getContent() {
        return intent.getStringExtra("content");
    }

    public String getTopic() {
        return intent.getStringExtra("topic");
    }

    public String getAlias() {
        return intent.getStringExtra("alias");
    }

    public int getNotifyId() {
        return intent.getIntExtra("notifyId", 0);
    }

    public boolean isNotified() {
        return intent.getBooleanExtra("notified", false);
    }

    public Map<String, String> getExtra() {
        return extra;
    }

    @Override
    public String toString() {
        return "messageId={" + getMessageId() + "}, title={" + getTitle() + "}, description={" + getDescription()
                + "}, content={" + getContent() + "}, topic={" + getTopic() + "}, alias={" + getAlias()
                + "}, extra={" + extra + "}";
    }
}
