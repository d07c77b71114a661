package location.internal;

import android.os.RemoteException;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.c_2;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResult;

import api.PendingCall;
import location.service.Operation;

/**
 * The settings check of the older API client: the service's LocationSettingsResult is the
 * call's result; a failure status gives a result without states.
 */
public final class SettingsApiImpl implements location.service.SettingsApi {
    @Override
    public final PendingCall<LocationSettingsResult> checkLocationSettings(c_2 client,
            LocationSettingsRequest request) {
        return client.m(new Operation<LocationSettingsResult>(client) {
            @Override
            public void w(LocationServiceProxy connection) throws RemoteException {
                connection.checkLocationSettings(request, this, null);
            }

            @Override
            public LocationSettingsResult k(Status status) {
                return new LocationSettingsResult(status, null);
            }
        });
    }
}
