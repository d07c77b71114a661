/*
 * Operation that registers a LocationCallback for a LocationRequest. The constructor wraps the
 * callback in a holder bound to the given looper, and w converts the request with zzba.l before
 * handing both to the proxy, whose LocationClient registers them. The status returns through a
 * StatusCallbackAdapter that wraps this operation.
 */
package location.internal;

import android.os.Looper;
import android.os.RemoteException;

import com.google.android.gms.common.api.a_2.b_2;
import com.google.android.gms.common.api.c_2;
import com.google.android.gms.common.api.internal.e_2;
import com.google.android.gms.internal.location.zzba;
import com.google.android.gms.location.LocationRequest;

import location.service.LocationCallback;

/**
 * Requests location updates to a callback on the given looper.
 */
public final class RequestWithCallbackOnLooperOp extends StatusResultOp {
    private final LocationRequest request;
    private final e_2<LocationCallback> holder;

    public RequestWithCallbackOnLooperOp(LocationApiImpl api, c_2 client, LocationRequest request,
            LocationCallback callback, Looper looper) {
        super(client);
        this.request = request;
        // Named by LocationCallback's simple name, the same name RemoveCallbackOp puts in its key.
        this.holder = new e_2<>(looper, callback, LocationCallback.class.getSimpleName());
    }

    @Override
    public final void w(b_2 connection) throws RemoteException {
        ((LocationServiceProxy) connection).requestLocationUpdates(zzba.l(null, request), holder,
                new StatusCallbackAdapter(this));
    }
}
