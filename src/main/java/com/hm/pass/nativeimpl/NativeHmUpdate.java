/*
 * JNI bridge for device update steps, reached through the single INSTANCE. Checking, updating,
 * downloading and cancelling a download each take a device ID and return an int.
 * getCanUpdateToHmDevList takes no arguments.
 */
package com.hm.pass.nativeimpl;

import org.jetbrains.annotations.NotNull;

public final class NativeHmUpdate {
    @NotNull
    public static final NativeHmUpdate INSTANCE = new NativeHmUpdate();

    private NativeHmUpdate() {
    }

    public final native int init();

    public final native int destroy();

    public final native int checkVersion(@NotNull String devId);

    public final native int updateVersion(@NotNull String devId);

    public final native int downVersion(@NotNull String devId);

    public final native int cancelDownVersion(@NotNull String devId);

    public final native int getCanUpdateToHmDevList();
}
