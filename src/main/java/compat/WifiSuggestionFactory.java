/*
 * Returns a new WifiNetworkSuggestion.Builder; the API 29 mark on the class makes callers check
 * the level first.
 */
package compat;

import android.net.wifi.WifiNetworkSuggestion;

import androidx.annotation.RequiresApi;

/**
 * 创建 WifiNetworkSuggestion.Builder (API 29+)
 */
@RequiresApi(29)
public class WifiSuggestionFactory {

    public static WifiNetworkSuggestion.Builder builder() {
        return new WifiNetworkSuggestion.Builder();
    }
}
