/*
 * Client-side binder wrapper that pairs a remote IBinder with the IDeviceOrientationListener
 * descriptor through BinderProxyBase.
 */
package location.service;

import android.os.IBinder;

import location.internal.BinderProxyBase;

public final class DeviceOrientationListenerProxy extends BinderProxyBase implements DeviceOrientationListener {

    public DeviceOrientationListenerProxy(IBinder remote) {
        super(remote, "com.google.android.gms.location.IDeviceOrientationListener");
    }
}
