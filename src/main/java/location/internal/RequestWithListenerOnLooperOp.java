/*
 * Operation that registers a LocationChangeListener for a LocationRequest. The constructor wraps
 * the listener in a holder bound to the given looper, and w passes the request and holder to the
 * proxy's listener overload, which hands them to LocationClient.requestLocationUpdates; the status
 * returns through a StatusCallbackAdapter that wraps this operation.
 */
package location.internal;

import android.os.Looper;
import android.os.RemoteException;

import com.google.android.gms.common.api.a_2.b_2;
import com.google.android.gms.common.api.c_2;
import com.google.android.gms.common.api.internal.e_2;
import com.google.android.gms.location.LocationRequest;

import location.service.LocationChangeListener;

/**
 * Requests location updates to a listener on the given looper.
 */
public final class RequestWithListenerOnLooperOp extends StatusResultOp {
    private final LocationRequest request;
    private final e_2<LocationChangeListener> holder;

    public RequestWithListenerOnLooperOp(LocationApiImpl api, c_2 client, LocationRequest request,
            LocationChangeListener listener, Looper looper) {
        super(client);
        this.request = request;
        // Named by LocationChangeListener's simple name, the same name RemoveListenerOp puts in
        // its key.
        this.holder = new e_2<>(looper, listener, LocationChangeListener.class.getSimpleName());
    }

    @Override
    public final void w(b_2 connection) throws RemoteException {
        ((LocationServiceProxy) connection).requestLocationUpdates(request, holder, new StatusCallbackAdapter(this));
    }
}
