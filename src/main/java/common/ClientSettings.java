package common;

import android.content.Context;

/**
 * The settings a service client is built with: the package it acts for.
 */
public final class ClientSettings {
    public final String packageName;

    private ClientSettings(String packageName) {
        this.packageName = packageName;
    }

    public static ClientSettings forContext(Context context) {
        return new ClientSettings(context.getPackageName());
    }
}
