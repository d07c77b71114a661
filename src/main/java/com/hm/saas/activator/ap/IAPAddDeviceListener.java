/*
 * Listener for adding a device over AP mode. It reports Wi-Fi info sent, binding, adding to a
 * group, countdown ticks, and ending in self-added, added-by-other or error; @Keep stops shrinking
 * from removing or renaming it.
 */
package com.hm.saas.activator.ap;

import androidx.annotation.Keep;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@Keep
public interface IAPAddDeviceListener {

    void onAddedByOther(@NotNull String deviceId, @Nullable String nickname, @Nullable String userId);

    void onAddedBySelf(@NotNull String deviceId);

    void onError(int errorCode, @NotNull String msg);

    void sendWifiInfoSuccess();

    void bindDeviceSuccess(@NotNull String deviceId);

    void addDeviceToGroupSuccess(@NotNull String groupId,@NotNull String deviceId);

    void addDeviceCountDown(int seconds);
}
