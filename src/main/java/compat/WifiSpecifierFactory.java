/*
 * Returns a new WifiNetworkSpecifier.Builder; the API 29 mark on the class makes callers check the
 * level first.
 */
package compat;

import android.net.wifi.WifiNetworkSpecifier;

import androidx.annotation.RequiresApi;

/**
 * 创建 WifiNetworkSpecifier.Builder (API 29+)
 */
@RequiresApi(29)
public class WifiSpecifierFactory {

    public static WifiNetworkSpecifier.Builder builder() {
        return new WifiNetworkSpecifier.Builder();
    }
}
