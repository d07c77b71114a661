/*
 * An operation that asks the connected service to stop updates for one pending intent and reports
 * the resulting status through a StatusCallbackAdapter.
 */
package location.internal;

import android.app.PendingIntent;
import android.os.RemoteException;

import com.google.android.gms.common.api.a_2.b_2;
import com.google.android.gms.common.api.c_2;

/**
 * Removes the location updates sent to a pending intent.
 */
public final class RemoveByIntentOp extends StatusResultOp {
    public final PendingIntent pendingIntent;

    public RemoveByIntentOp(LocationApiImpl locationApiImpl, c_2 client, PendingIntent pendingIntent) {
        super(client);
        this.pendingIntent = pendingIntent;
    }

    @Override
    public final void w(b_2 connection) throws RemoteException {
        // The connection is cast to LocationServiceProxy; any other type throws
        // ClassCastException.
        LocationServiceProxy service = (LocationServiceProxy) connection;
        // The adapter passes the response's status to this operation, which as a StatusResultOp
        // uses that status itself as its result.
        StatusCallbackAdapter callback = new StatusCallbackAdapter(this);
        service.removeLocationUpdates(pendingIntent, callback);
    }
}
