/*
 * Binder interface that delivers location updates to the app: location results arrive as
 * transaction 1 and availability changes as transaction 2, and either method may throw
 * RemoteException.
 */
package location.service;

import android.os.IInterface;
import android.os.RemoteException;

import com.google.android.gms.location.LocationAvailability;
import com.google.android.gms.location.LocationResult;

/**
 * Binder callback of location updates: results (transaction 1) and availability (2).
 */
public interface ILocationCallback extends IInterface {
    void onLocationResult(LocationResult result) throws RemoteException;

    void onLocationAvailability(LocationAvailability availability) throws RemoteException;
}
