// Stand-in for the vivo push SDK's PushClient (the SDK is not served). initialize needs the privacy
// statement agreed; checkManifest needs the app to declare a receiver for the vivo push broadcast.
// turnOnPush hands out a regId made from the app and the device, keeps it in the app's preferences
// and sends it to that receiver (onReceiveRegId), as the vivo push service does. The alias and the
// topics are kept there too and need a regId; state 0 is success, the stand-in's failures are
// NOT_INITIALIZED, NO_REG_ID and NOT_BOUND.
package com.vivo.push;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;

import com.vivo.push.listener.IPushQueryActionListener;
import com.vivo.push.sdk.OpenClientPushMessageReceiver;
import com.vivo.push.util.VivoPushException;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class PushClient {
    private static final int NOT_INITIALIZED = 101;
    private static final int NO_REG_ID = 102;
    private static final int NOT_BOUND = 103;

    private final Context context;
    private final SharedPreferences store;

    private PushClient(Context context) {
        this.context = context;
        store = context.getSharedPreferences("vivo_push_stand_in", Context.MODE_PRIVATE);
    }

    public static PushClient getInstance(Context context) {
        // A new client is built on each call, unlike the vivo SDK, whose getInstance returns one
        // shared client; here all state lives in the "vivo_push_stand_in" preferences, so every
        // instance sees the same regId, alias and topics.
        return new PushClient(context.getApplicationContext());
    }

    public void initialize(PushConfig config) throws VivoPushException {
        if (!config.agreePrivacyStatement) {
            throw new VivoPushException(NOT_INITIALIZED, "the privacy statement is not agreed");
        }
        store.edit().putBoolean("initialized", true).apply();
    }

    /**
     * Only the receiver for the push action is checked, whereas the vivo SDK's checkManifest also
     * checks its other declared components and the app's push keys.
     */
    public void checkManifest() throws VivoPushException {
        Intent receive = new Intent(OpenClientPushMessageReceiver.ACTION).setPackage(context.getPackageName());
        if (context.getPackageManager().queryBroadcastReceivers(receive, 0).isEmpty()) {
            throw new VivoPushException(NOT_INITIALIZED, "no receiver for " + OpenClientPushMessageReceiver.ACTION);
        }
    }

    public boolean isSupport() {
        try {
            context.getPackageManager().getPackageInfo("com.vivo.pushservice", 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public void turnOnPush(IPushActionListener listener) {
        if (!store.getBoolean("initialized", false)) {
            listener.onStateChanged(NOT_INITIALIZED);
            return;
        }
        String regId = store.getString("regId", null);
        if (regId == null) {
            // The regId is made locally, with no push server involved: SHA-1 of package,
            // ANDROID_ID and model, its first 23 decimal digits, so it stays the same per app and
            // device until deleteRegid.
            byte[] digest = digest(context.getPackageName() + "|" + Settings.Secure.getString(
                    context.getContentResolver(), Settings.Secure.ANDROID_ID) + "|" + Build.MODEL);
            regId = new BigInteger(1, digest).toString(10).substring(0, 23);
            store.edit().putString("regId", regId).apply();
        }
        store.edit().putBoolean("on", true).apply();
        listener.onStateChanged(0);
        context.sendBroadcast(new Intent(OpenClientPushMessageReceiver.ACTION).setPackage(context.getPackageName())
                .putExtra("command", "regId").putExtra("regId", regId));
    }

    public void turnOffPush(IPushActionListener listener) {
        store.edit().putBoolean("on", false).apply();
        listener.onStateChanged(0);
    }

    public void getRegId(IPushQueryActionListener<String, Integer> listener) {
        String regId = store.getString("regId", null);
        if (regId == null) {
            listener.onFail(NO_REG_ID);
        } else {
            listener.onSuccess(regId);
        }
    }

    public void deleteRegid(IPushActionListener listener) {
        boolean had = store.contains("regId");
        store.edit().remove("regId").remove("alias").remove("topics").putBoolean("on", false).apply();
        listener.onStateChanged(had ? 0 : NO_REG_ID);
    }

    public void bindAlias(String alias, IPushActionListener listener) {
        if (registered(listener)) {
            store.edit().putString("alias", alias).apply();
            listener.onStateChanged(0);
        }
    }

    public void unBindAlias(String alias, IPushActionListener listener) {
        if (registered(listener)) {
            boolean bound = alias.equals(store.getString("alias", null));
            if (bound) {
                store.edit().remove("alias").apply();
            }
            listener.onStateChanged(bound ? 0 : NOT_BOUND);
        }
    }

    public String getAlias() {
        return store.getString("alias", null);
    }

    public void setTopic(String topic, IPushActionListener listener) {
        if (registered(listener)) {
            Set<String> topics = new HashSet<>(store.getStringSet("topics", new HashSet<>()));
            topics.add(topic);
            store.edit().putStringSet("topics", topics).apply();
            listener.onStateChanged(0);
        }
    }

    public void delTopic(String topic, IPushActionListener listener) {
        if (registered(listener)) {
            Set<String> topics = new HashSet<>(store.getStringSet("topics", new HashSet<>()));
            boolean had = topics.remove(topic);
            store.edit().putStringSet("topics", topics).apply();
            listener.onStateChanged(had ? 0 : NOT_BOUND);
        }
    }

    public List<String> getTopics() {
        List<String> topics = new ArrayList<>(store.getStringSet("topics", new HashSet<>()));
        Collections.sort(topics);
        return topics;
    }

    /** Alias and topic calls need a regId; without one the listener hears NO_REG_ID. */
    private boolean registered(IPushActionListener listener) {
        if (store.contains("regId")) {
            return true;
        }
        listener.onStateChanged(NO_REG_ID);
        return false;
    }

    private static byte[] digest(String text) {
        try {
            return MessageDigest.getInstance("SHA-1").digest(text.getBytes(StandardCharsets.UTF_8));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
