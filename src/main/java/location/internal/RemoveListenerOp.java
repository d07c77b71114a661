/*
 * Operation that removes a LocationChangeListener's updates by key; the key pairs the listener
 * with LocationChangeListener's simple name, and the outcome returns through a
 * StatusCallbackAdapter that wraps this operation.
 */
package location.internal;

import android.os.RemoteException;

import com.google.android.gms.common.api.a_2.b_2;
import com.google.android.gms.common.api.c_2;
import com.google.android.gms.common.api.internal.e_2;

import location.service.LocationChangeListener;

/**
 * Removes the location updates of a listener.
 */
public final class RemoveListenerOp extends StatusResultOp {
    private final e_2.a_2<LocationChangeListener> key;

    public RemoveListenerOp(LocationApiImpl api, c_2 client, LocationChangeListener listener) {
        super(client);
        // Built from the same listener and name that RequestWithListenerOnLooperOp gives its
        // holder.
        this.key = new e_2.a_2<>(listener, LocationChangeListener.class.getSimpleName());
    }

    @Override
    public final void w(b_2 connection) throws RemoteException {
        ((LocationServiceProxy) connection).removeLocationListenerUpdates(key, new StatusCallbackAdapter(this));
    }
}
