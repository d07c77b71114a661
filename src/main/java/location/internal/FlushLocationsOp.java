/*
 * Operation that, when run with its connection, asks the proxy to flush batched locations; the
 * outcome comes back through a StatusCallbackAdapter that wraps this operation.
 */
package location.internal;

import android.os.RemoteException;

import com.google.android.gms.common.api.a_2.b_2;
import com.google.android.gms.common.api.c_2;

/**
 * Asks the service to deliver the locations it batched.
 */
public final class FlushLocationsOp extends StatusResultOp {
    public FlushLocationsOp(LocationApiImpl api, c_2 client) {
        super(client);
    }

    /**
     * The connection is cast, so it must be a LocationServiceProxy.
     */
    @Override
    public final void w(b_2 connection) throws RemoteException {
        ((LocationServiceProxy) connection).flushLocations(new StatusCallbackAdapter(this));
    }
}
