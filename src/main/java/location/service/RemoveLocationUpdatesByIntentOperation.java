/*
 * Deferred removal of location updates tied to a PendingIntent. Unlike the geofence operations, it
 * passes no callback; it completes the TaskSource with null itself.
 */
package location.service;

import android.app.PendingIntent;
import android.os.RemoteException;

import apicall.RemoteOperation;
import location.internal.LocationServiceProxy;
import tasks.TaskSource;

public final class RemoveLocationUpdatesByIntentOperation implements RemoteOperation {
    public final PendingIntent pendingIntent;

    public RemoveLocationUpdatesByIntentOperation(PendingIntent pendingIntent){
        this.pendingIntent = pendingIntent;
    }

    /**
     * setResult runs only after removeLocationUpdates returns normally. A RemoteException skips it
     * and propagates out of accept.
     */
    @Override
    public final void accept(Object o0, Object o1) throws RemoteException {
        PendingIntent pendingIntent = this.pendingIntent;
        LocationServiceProxy LocationServiceProxy =
                (LocationServiceProxy)o0;
        TaskSource taskSource = (TaskSource)o1;
        LocationServiceProxy.removeLocationUpdates(pendingIntent);
        taskSource.setResult(null);
    }
}
