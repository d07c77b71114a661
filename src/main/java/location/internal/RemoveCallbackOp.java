/*
 * Operation that removes a LocationCallback's updates by key; the key pairs the callback with
 * LocationCallback's simple name, and the outcome returns through a StatusCallbackAdapter that
 * wraps this operation.
 */
package location.internal;

import android.os.RemoteException;

import com.google.android.gms.common.api.a_2.b_2;
import com.google.android.gms.common.api.c_2;
import com.google.android.gms.common.api.internal.e_2;

import location.service.LocationCallback;

/**
 * Removes the location updates of a callback.
 */
public final class RemoveCallbackOp extends StatusResultOp {
    private final e_2.a_2<LocationCallback> key;

    public RemoveCallbackOp(LocationApiImpl api, c_2 client, LocationCallback callback) {
        super(client);
        // Built from the same callback and name that RequestWithCallbackOnLooperOp gives its
        // holder.
        this.key = new e_2.a_2<>(callback, LocationCallback.class.getSimpleName());
    }

    @Override
    public final void w(b_2 connection) throws RemoteException {
        ((LocationServiceProxy) connection).removeLocationCallbackUpdates(key, new StatusCallbackAdapter(this));
    }
}
