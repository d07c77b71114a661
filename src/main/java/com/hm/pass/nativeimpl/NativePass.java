/*
 * JNI bridge, reached through the single INSTANCE, for the pass layer's setup and teardown, LAN
 * search, AP-mode flagging, and sub-device registration and online state. Each call returns an int
 * status from native code, except getDeviceIdBySsid, which returns a non-null String.
 */
package com.hm.pass.nativeimpl;

import com.hm.pass.bean.SubDeviceBean;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public final class NativePass {

    private NativePass(){}
    public static final NativePass INSTANCE=new NativePass();

    public final native int init();

    public final native int destroy();

    public final native int startLanSearch();

    @NotNull
    public final native String getDeviceIdBySsid(@NotNull String ssid);

    public final native int setApModeFlag(int opened,@NotNull  String ssid);

    public final native int checkNetBoolApDevice();

    public final native int subOneDevice(@NotNull String deviceId, @NotNull String deviceName,int timeout);

    public final native int setDeviceOnlineStatus(@NotNull  String deviceId,int online);

    /**
     * The Java List of SubDeviceBean objects is passed straight to native code, which reads its
     * elements through JNI.
     */
    public final native int subDeviceList(@NotNull List<SubDeviceBean> devices);
}
