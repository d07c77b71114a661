package location.internal;

import android.app.PendingIntent;
import android.os.RemoteException;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.a_2.b_2;
import com.google.android.gms.common.api.c_2;

public final class RemoveIntentOp extends StatusOpBase {
    public final PendingIntent pendingIntent;

    public RemoveIntentOp(GeofencingApiImpl geofencingApi, c_2 client, PendingIntent pendingIntent) {
        super(client);
        this.pendingIntent = pendingIntent;
    }

    @Override
    public final void w(b_2 connection) throws RemoteException {
        ((LocationServiceProxy) connection).removeLocationUpdates(this.pendingIntent);
        // Status.f becomes the result as soon as removeLocationUpdates returns. A RemoteException
        // skips this line and propagates.
        a(Status.f);
    }
}
