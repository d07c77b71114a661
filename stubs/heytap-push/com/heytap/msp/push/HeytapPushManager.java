// Stand-in for the OPPO (HeyTap) push SDK's HeytapPushManager (the SDK is not served). register
// needs init first (else onError); it hands out a registerID made from the app, the device and the
// app key, keeps it in the app's preferences and answers onRegister. The calls without a callback
// of their own answer the one given to register: unRegister (onUnRegister, code 0 when there was a
// registration), getPushStatus (0 on, 1 paused by pausePush), getNotificationStatus (0 when the
// app's notifications are on, 1 when off). isSupportPush asks whether the device has the HeyTap
// push service app.
package com.heytap.msp.push;

import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;

import com.heytap.msp.push.callback.ICallBackResultService;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class HeytapPushManager {
    private static final String[] SERVICE_APPS = {"com.heytap.mcs", "com.coloros.mcs"};
    /** Codes of the stand-in: register before init, unRegister with no registration. */
    private static final int NOT_INITIALIZED = -2;
    private static final int NOT_REGISTERED = -3;

    private static Context context;
    private static ICallBackResultService callback;

    private HeytapPushManager() {
    }

    private static SharedPreferences store(Context context) {
        return context.getSharedPreferences("heytap_stand_in", Context.MODE_PRIVATE);
    }

    public static void init(Context context, boolean debug) {
        HeytapPushManager.context = context.getApplicationContext();
        store(context).edit().putBoolean("initialized", true).putBoolean("debug", debug).apply();
    }

    public static void register(Context context, String appKey, String appSecret, ICallBackResultService callback) {
        HeytapPushManager.callback = callback;
        HeytapPushManager.context = context.getApplicationContext();
        String packageName = context.getPackageName();
        SharedPreferences store = store(context);
        if (!store.getBoolean("initialized", false)) {
            callback.onError(NOT_INITIALIZED, "HeytapPushManager.init was not called", packageName, null);
            return;
        }
        String registerId = store.getString("registerId", null);
        if (registerId == null) {
            registerId = "OPPO_CN_" + hash(packageName + "|" + Settings.Secure.getString(
                    context.getContentResolver(), Settings.Secure.ANDROID_ID) + "|" + Build.MODEL + "|" + appKey);
            store.edit().putString("registerId", registerId).apply();
        }
        callback.onRegister(0, registerId, packageName, null);
    }

    public static void unRegister() {
        if (answerable()) {
            boolean registered = store(context).getString("registerId", null) != null;
            store(context).edit().remove("registerId").apply();
            callback.onUnRegister(registered ? 0 : NOT_REGISTERED, context.getPackageName(), null);
        }
    }

    public static void getPushStatus() {
        if (answerable()) {
            callback.onGetPushStatus(0, store(context).getBoolean("paused", false) ? 1 : 0);
        }
    }

    public static void getNotificationStatus() {
        if (answerable()) {
            boolean on = context.getSystemService(NotificationManager.class).areNotificationsEnabled();
            callback.onGetNotificationStatus(0, on ? 0 : 1);
        }
    }

    public static void pausePush() {
        if (context != null) {
            store(context).edit().putBoolean("paused", true).apply();
        }
    }

    public static void resumePush() {
        if (context != null) {
            store(context).edit().putBoolean("paused", false).apply();
        }
    }

    public static void clearNotifications() {
        if (context != null) {
            context.getSystemService(NotificationManager.class).cancelAll();
        }
    }

    public static boolean isSupportPush(Context context) {
        for (String app : SERVICE_APPS) {
            try {
                context.getPackageManager().getPackageInfo(app, 0);
                return true;
            } catch (PackageManager.NameNotFoundException e) {
                // not this one
            }
        }
        return false;
    }

    /** True when register gave a callback; a query before that has no one to answer. */
    private static boolean answerable() {
        return callback != null && context != null;
    }

    private static String hash(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
