/*
 * Callback handing an SSID, password and change flag back for checking during AP setup; @Keep
 * protects it from shrinking.
 */
package com.hm.saas.activator.ap;

import androidx.annotation.Keep;

import org.jetbrains.annotations.NotNull;

@Keep
public interface IAPCheckWifiSSIDListener {
    void checkWifiSSID(@NotNull String ssid, @NotNull String pwd, boolean changeSSID);
}
