/*
 * Callback for AP connection: it gets the connected SSID or a timeout; @Keep protects it from
 * shrinking.
 */
package com.hm.saas.activator.ap;

import androidx.annotation.Keep;

import org.jetbrains.annotations.NotNull;

@Keep
public interface IAPDeviceConnectCallback {

    void onDeviceConnect(@NotNull String apSSid);

    void onTimeout();
}
