package location.internal;

import android.os.RemoteException;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.a_2.b_2;
import com.google.android.gms.common.api.c_2;

/**
 * Turns mock mode on or off; the status is success once the service took it.
 */
public final class SetMockModeOp extends StatusResultOp {
    private final boolean mockMode;

    public SetMockModeOp(LocationApiImpl api, c_2 client, boolean mockMode) {
        super(client);
        this.mockMode = mockMode;
    }

    @Override
    public final void w(b_2 connection) throws RemoteException {
        ((LocationServiceProxy) connection).setMockMode(mockMode);
        a(Status.f);
    }
}
