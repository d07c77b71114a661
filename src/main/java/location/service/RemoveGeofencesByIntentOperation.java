/*
 * Deferred removal of the geofences tied to one PendingIntent. accept forwards the stored intent
 * to the LocationServiceProxy together with a StatusResultCallback, and that callback completes
 * the TaskSource from the reported status.
 */
package location.service;

import android.app.PendingIntent;
import android.os.RemoteException;

import apicall.RemoteOperation;
import location.internal.LocationServiceProxy;
import tasks.TaskSource;

public final class RemoveGeofencesByIntentOperation implements RemoteOperation {
    public final PendingIntent pendingIntent;

    public RemoveGeofencesByIntentOperation(PendingIntent pendingIntent) {
        this.pendingIntent = pendingIntent;
    }

    /**
     * Casts o0 to the proxy and o1 to the TaskSource; wrong types fail with ClassCastException.
     */
    @Override
    public final void accept(Object o0, Object o1) throws RemoteException {
        PendingIntent pendingIntent = this.pendingIntent;
        LocationServiceProxy LocationServiceProxy = (LocationServiceProxy)o0;
        TaskSource taskSource = (TaskSource)o1;
        LocationServiceProxy.removeGeofences(pendingIntent, new StatusResultCallback(taskSource));
    }
}
