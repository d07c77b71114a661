/*
 * An operation that asks the connected service for intent updates with a timeout, then sets a
 * fixed status as its own result.
 */
package location.internal;

import android.app.PendingIntent;
import android.os.RemoteException;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.a_2.b_2;
import com.google.android.gms.common.api.c_2;

public final class TimedIntentRequestOp extends StatusOpBase {
    public final long timeoutMillis;
    public final PendingIntent pendingIntent;

    public TimedIntentRequestOp(GeofencingApiImpl geofencingApi, c_2 client, long timeoutMillis, PendingIntent pendingIntent) {
        super(client);
        this.timeoutMillis = timeoutMillis;
        this.pendingIntent = pendingIntent;
    }

    @Override
    public final void w(b_2 connection) throws RemoteException {
        ((LocationServiceProxy) connection).requestIntentUpdates(this.timeoutMillis, this.pendingIntent);
        // This runs only after requestIntentUpdates returns normally. A RemoteException from that
        // call skips it and leaves the method.
        a(Status.f);
    }
}
