// Stand-in for HMS Core's HmsInstanceId (the Huawei push SDK is not served): hands out a push token
// made from the app, the device, the app id and the scope, and keeps it in the app's preferences
// until deleteToken; a token asked for again after that is a new one.
package com.huawei.hms.aaid;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import com.huawei.hms.common.ApiException;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class HmsInstanceId {
    /** The status an empty app id or scope is refused with. */
    private static final int ARGUMENTS_INVALID = 907135000;

    private final Context context;
    private final SharedPreferences store;

    private HmsInstanceId(Context context) {
        this.context = context;
        store = context.getSharedPreferences("hms_stand_in", Context.MODE_PRIVATE);
    }

    public static HmsInstanceId getInstance(Context context) {
        return new HmsInstanceId(context.getApplicationContext());
    }

    public String getToken(String appId, String scope) throws ApiException {
        String key = key(appId, scope);
        String token = store.getString(key, null);
        if (token == null) {
            int issued = store.getInt("issued", 0) + 1;
            token = issue(appId + "|" + scope + "|" + issued);
            store.edit().putString(key, token).putInt("issued", issued).apply();
        }
        return token;
    }

    public void deleteToken(String appId, String scope) throws ApiException {
        store.edit().remove(key(appId, scope)).apply();
    }

    private static String key(String appId, String scope) throws ApiException {
        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(scope)) {
            throw new ApiException(ARGUMENTS_INVALID, "app id and scope must not be empty");
        }
        return "token:" + appId + ":" + scope;
    }

    /** A 64-digit hex token from the app's package, the device and the request. */
    private String issue(String request) {
        String device = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID)
                + "|" + Build.MODEL;
        try {
            byte[] hash = MessageDigest.getInstance("SHA-256").digest(
                    (context.getPackageName() + "|" + device + "|" + request).getBytes(StandardCharsets.UTF_8));
            StringBuilder token = new StringBuilder();
            for (byte b : hash) {
                token.append(String.format("%02x", b));
            }
            return token.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
