/*
 * Binder-side base for DeviceOrientationListener; asInterface chooses between an in-process
 * implementation and a proxy.
 */
package location.service;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import location.internal.BinderStubBase;

public class DeviceOrientationListenerStub extends BinderStubBase implements DeviceOrientationListener {
    /**
     * queryLocalInterface returns an object only when this binder has a local interface attached
     * under this descriptor. That object is used directly; otherwise calls go through a new
     * DeviceOrientationListenerProxy. A null iBinder throws NullPointerException here.
     */
    public static DeviceOrientationListener asInterface(IBinder iBinder) {
        IInterface iInterface = iBinder.queryLocalInterface("com.google.android.gms.location.IDeviceOrientationListener");
        if (iInterface instanceof DeviceOrientationListener) {
            return (DeviceOrientationListener) iInterface;
        }
        return new DeviceOrientationListenerProxy(iBinder);
    }

    @Override
    public final boolean dispatchTransaction(int i, Parcel parcel, Parcel parcel2, int i2) throws RemoteException {
        throw null;
    }

    protected DeviceOrientationListenerStub() {
        super(null);
    }
}
