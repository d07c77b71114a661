/*
 * Reads and writes int and string values in one app-private SharedPreferences file, which init
 * picks by name when it makes an instance. Each put or clear opens its own editor and saves with
 * apply, so later reads see the new value at once while the disk write finishes in the background.
 */
package com.evlevio.smarthome.viewer.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Thin wrapper over one SharedPreferences file. Writes are applied asynchronously.
 */
public class EasySP {

    private static final String DEFAULT_NAME = "easy_sp";

    private final SharedPreferences sp;

    private EasySP(Context context, String name) {
        // MODE_PRIVATE lets only this app read or write the file.
        sp = context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public static EasySP init(Context context) {
        return init(context, DEFAULT_NAME);
    }

    public static EasySP init(Context context, String name) {
        return new EasySP(context, name);
    }

    public int getInt(String key, int defValue) {
        return sp.getInt(key, defValue);
    }

    public void putInt(String key, int value) {
        sp.edit().putInt(key, value).apply();
    }

    /**
     * An unset key reads as "".
     */
    public String getString(String key) {
        return sp.getString(key, "");
    }

    public void putString(String key, String value) {
        sp.edit().putString(key, value).apply();
    }

    public void clear() {
        sp.edit().clear().apply();
    }
}
