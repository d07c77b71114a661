// Stand-in for HMS push's HmsMessaging (the Huawei push SDK is not served): keeps the topics the
// app subscribes to in the app's preferences; a topic name HMS would refuse fails the task.
package com.huawei.hms.push;

import android.content.Context;
import android.content.SharedPreferences;

import com.huawei.hmf.tasks.Task;
import com.huawei.hms.common.ApiException;

import java.util.HashSet;
import java.util.Set;
import java.util.regex.Pattern;

public class HmsMessaging {
    private static final Pattern TOPIC = Pattern.compile("[\\u4e00-\\u9fa5\\w\\-.~%]{1,900}");
    private static final int ARGUMENTS_INVALID = 907135000;

    private final SharedPreferences store;

    private HmsMessaging(Context context) {
        store = context.getApplicationContext().getSharedPreferences("hms_stand_in", Context.MODE_PRIVATE);
    }

    public static HmsMessaging getInstance(Context context) {
        return new HmsMessaging(context);
    }

    public Task<Void> subscribe(String topic) {
        return change(topic, true);
    }

    public Task<Void> unsubscribe(String topic) {
        return change(topic, false);
    }

    private Task<Void> change(String topic, boolean subscribe) {
        if (!TOPIC.matcher(topic).matches()) {
            return new Task<>(new ApiException(ARGUMENTS_INVALID, "invalid topic: " + topic));
        }
        Set<String> topics = new HashSet<>(store.getStringSet("topics", new HashSet<>()));
        if (subscribe) {
            topics.add(topic);
        } else {
            topics.remove(topic);
        }
        store.edit().putStringSet("topics", topics).apply();
        return new Task<>(null);
    }
}
