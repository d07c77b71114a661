/*
 * Operation that keeps a LocationRequest and a PendingIntent and, when run, passes both to the
 * proxy's pending-intent overload, which forwards them to
 * LocationClient.requestPendingIntentUpdates; the status comes back through a
 * StatusCallbackAdapter that wraps this operation.
 */
package location.internal;

import android.app.PendingIntent;
import android.os.RemoteException;

import com.google.android.gms.common.api.a_2.b_2;
import com.google.android.gms.common.api.c_2;
import com.google.android.gms.location.LocationRequest;

/**
 * Requests location updates to a pending intent.
 */
public final class RequestWithIntentOp extends StatusResultOp {
    private final LocationRequest request;
    private final PendingIntent pendingIntent;

    public RequestWithIntentOp(LocationApiImpl api, c_2 client, LocationRequest request, PendingIntent pendingIntent) {
        super(client);
        this.request = request;
        this.pendingIntent = pendingIntent;
    }

    /**
     * The connection is cast, so it must be a LocationServiceProxy.
     */
    @Override
    public final void w(b_2 connection) throws RemoteException {
        ((LocationServiceProxy) connection).requestLocationUpdates(request, pendingIntent, new StatusCallbackAdapter(this));
    }
}
