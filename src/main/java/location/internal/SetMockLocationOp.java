/*
 * Operation that hands a mock Location to the proxy and completes itself at once with Status.f,
 * instead of waiting for a StatusCallbackAdapter.
 */
package location.internal;

import android.location.Location;
import android.os.RemoteException;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.a_2.b_2;
import com.google.android.gms.common.api.c_2;

/**
 * Sets the mock location; the status is success once the service took it.
 */
public final class SetMockLocationOp extends StatusResultOp {
    private final Location location;

    public SetMockLocationOp(LocationApiImpl api, c_2 client, Location location) {
        super(client);
        this.location = location;
    }

    @Override
    public final void w(b_2 connection) throws RemoteException {
        ((LocationServiceProxy) connection).setMockLocation(location);
        // Reached only when setMockLocation returns; a RemoteException skips it and propagates
        // from w.
        a(Status.f);
    }
}
