/*
 * Client-side wrapper that pairs a remote IBinder with the ILocationCallback descriptor through
 * BinderProxyBase. LocationCallbackStub.asInterface returns one of these when the binder has no
 * local ILocationCallback.
 */
package location.service;

import android.os.IBinder;
import android.os.RemoteException;

import com.google.android.gms.location.LocationAvailability;
import com.google.android.gms.location.LocationResult;

import location.internal.BinderProxyBase;

public final class LocationCallbackProxy extends BinderProxyBase implements ILocationCallback {

    public LocationCallbackProxy(IBinder remote) {
        super(remote, "com.google.android.gms.location.ILocationCallback");
    }


    @Override
    public final void onLocationResult(LocationResult LocationResult) throws RemoteException {
        throw null;
    }


    @Override
    public final void onLocationAvailability(LocationAvailability LocationAvailability) throws RemoteException {
        throw null;
    }
}
