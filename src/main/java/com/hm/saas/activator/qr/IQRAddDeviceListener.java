/*
 * Listener for adding a device by QR code: it reports the bind code obtained, binding, group
 * assignment, and ending in self-added, added-by-other or error; @Keep protects it from shrinking.
 */
package com.hm.saas.activator.qr;

import androidx.annotation.Keep;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@Keep
public interface IQRAddDeviceListener {

    void getBindCodeSuccess();

    void onAddedByOther(@NotNull String deviceId, @Nullable String nickname, @Nullable String userId);

    void onAddedBySelf(@NotNull String deviceId);

    void onError(int errorCode, @NotNull String msg);

    void bindDeviceSuccess(@NotNull String deviceId);

    void addDeviceToGroupSuccess(@NotNull String groupId,@NotNull String deviceId);
}
