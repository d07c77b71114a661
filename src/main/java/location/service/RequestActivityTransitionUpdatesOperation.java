/*
 * Deferred request for activity transition updates. accept passes the stored
 * ActivityTransitionRequest and PendingIntent to the LocationServiceProxy with an
 * ActivityTransitionCallback built around the TaskSource, so that callback decides how the task
 * completes.
 */
package location.service;

import android.app.PendingIntent;
import android.os.RemoteException;

import com.google.android.gms.location.ActivityTransitionRequest;

import apicall.RemoteOperation;
import location.internal.LocationServiceProxy;
import tasks.TaskSource;

public final class RequestActivityTransitionUpdatesOperation implements RemoteOperation {
    public final ActivityTransitionRequest activityTransitionRequest;
    public final PendingIntent pendingIntent;

    public RequestActivityTransitionUpdatesOperation(ActivityTransitionRequest activityTransitionRequest,
            PendingIntent pendingIntent) {
        this.activityTransitionRequest = activityTransitionRequest;
        this.pendingIntent = pendingIntent;
    }

    /**
     * o0 must be the LocationServiceProxy and o1 the TaskSource; both are cast without checks.
     */
    @Override
    public final void accept(Object o0, Object o1) throws RemoteException {
        ActivityTransitionRequest activityTransitionRequest = this.activityTransitionRequest;
        PendingIntent pendingIntent = this.pendingIntent;
        LocationServiceProxy LocationServiceProxy =
                (LocationServiceProxy)o0;
        TaskSource taskSource = (TaskSource)o1;
        LocationServiceProxy.requestActivityTransitionUpdates(activityTransitionRequest, pendingIntent, new ActivityTransitionCallback(taskSource));
    }
}
