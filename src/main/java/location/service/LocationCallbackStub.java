/*
 * Receiving side of ILocationCallback. Subclasses implement onLocationResult and
 * onLocationAvailability, and dispatchTransaction routes incoming transactions to them.
 */
package location.service;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.location.LocationAvailability;
import com.google.android.gms.location.LocationResult;

import location.internal.BinderStubBase;
import location.internal.ParcelUtils;

public abstract class LocationCallbackStub extends BinderStubBase implements ILocationCallback{

    public LocationCallbackStub() {
        super("com.google.android.gms.location.ILocationCallback");
    }

    /**
     * Uses the local object when queryLocalInterface finds an ILocationCallback under this
     * descriptor; otherwise it wraps the binder in a LocationCallbackProxy.
     */
    public static ILocationCallback asInterface(IBinder iBinder) {
        IInterface iInterface = iBinder.queryLocalInterface("com.google.android.gms.location.ILocationCallback");
        if (iInterface instanceof ILocationCallback) {
            return (ILocationCallback) iInterface;
        }
        return new LocationCallbackProxy(iBinder);
    }

    @Override
    public final boolean dispatchTransaction(int i, Parcel parcel, Parcel parcel2, int i2) throws RemoteException {
        // Code 1 reads a LocationResult and code 2 reads a LocationAvailability from the parcel
        // with ParcelUtils.readParcelable and their CREATORs; both return true. Any other code
        // returns false without reading the parcel.
        if (i == 1) {
            onLocationResult(ParcelUtils.readParcelable(parcel, LocationResult.CREATOR));
            return true;
        } else if (i != 2) {
            return false;
        } else {
            onLocationAvailability(ParcelUtils.readParcelable(parcel, LocationAvailability.CREATOR));
            return true;
        }
    }
}
