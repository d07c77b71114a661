/*
 * Deferred removal of activity updates. accept makes a direct call to removeActivityUpdates with
 * the stored request ID and PendingIntent, then completes the TaskSource with null.
 */
package location.service;

import android.app.PendingIntent;
import android.os.RemoteException;

import apicall.RemoteOperation;
import tasks.TaskSource;

public final class RemoveActivityUpdatesOperation implements RemoteOperation {
    public final long requestId;
    public final PendingIntent pendingIntent;

    public RemoveActivityUpdatesOperation(long l, PendingIntent pendingIntent) {
        this.requestId = l;
        this.pendingIntent = pendingIntent;
    }

    /**
     * setResult runs only after removeActivityUpdates returns. If that call throws
     * RemoteException, the exception leaves accept and the task is not completed here.
     */
    @Override
    public final void accept(Object o0, Object o1) throws RemoteException {
        long requestId = this.requestId;
        PendingIntent pendingIntent = this.pendingIntent;
        location.internal.LocationServiceProxy LocationServiceProxy =
                (location.internal.LocationServiceProxy)o0;
        TaskSource taskSource = (TaskSource)o1;
        LocationServiceProxy.removeActivityUpdates(requestId, pendingIntent);
        taskSource.setResult(null);
    }
}
