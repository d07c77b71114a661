// Stand-in for MiPush's MiPushClient (the Xiaomi push SDK is not served): registerPush hands out a
// regId made from the app, the device and the app id, keeps it in the app's preferences and sends
// the register result to the app's PushMessageReceiver as the MiPush service does.
package com.xiaomi.mipush.sdk;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.provider.Settings;
import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;

public abstract class MiPushClient {
    public static void registerPush(Context context, String appId, String appKey) {
        ArrayList<String> arguments = new ArrayList<>();
        arguments.add(regId(context, appId));
        context.sendBroadcast(new Intent(PushMessageReceiver.ACTION).setPackage(context.getPackageName())
                .putExtra("type", "command").putExtra("command", "register")
                .putStringArrayListExtra("arguments", arguments).putExtra("resultCode", 0L));
    }

    private static String regId(Context context, String appId) {
        SharedPreferences store = context.getSharedPreferences("mipush_stand_in", Context.MODE_PRIVATE);
        String regId = store.getString("regId:" + appId, null);
        if (regId == null) {
            try {
                byte[] digest = MessageDigest.getInstance("SHA-256").digest((context.getPackageName() + "|"
                        + Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID)
                        + "|" + Build.MODEL + "|" + appId).getBytes(StandardCharsets.UTF_8));
                regId = Base64.encodeToString(digest, Base64.NO_WRAP | Base64.NO_PADDING | Base64.URL_SAFE);
            } catch (NoSuchAlgorithmException e) {
                throw new IllegalStateException(e);
            }
            store.edit().putString("regId:" + appId, regId).apply();
        }
        return regId;
    }
}
