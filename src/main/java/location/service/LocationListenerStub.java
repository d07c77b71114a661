/*
 * Turns incoming binder calls into onLocationChanged calls. dispatchTransaction reads a Location
 * from transaction 1 and hands it to the subclass, and other codes return false. Because dispatch
 * is final, subclasses supply only onLocationChanged.
 */
package location.service;

import android.location.Location;
import android.os.Parcel;
import android.os.RemoteException;

import location.internal.BinderStubBase;
import location.internal.ParcelUtils;

/**
 * Receiving side of the location listener binder: transaction 1 carries a changed location.
 */
public abstract class LocationListenerStub extends BinderStubBase {
    protected LocationListenerStub() {
        super("com.google.android.gms.location.ILocationListener");
    }

    public abstract void onLocationChanged(Location location);

    @Override
    public final boolean dispatchTransaction(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        if (code != 1) {
            return false;
        }
        onLocationChanged(ParcelUtils.readParcelable(data, Location.CREATOR));
        return true;
    }
}
