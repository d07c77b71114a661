package location.service;

import android.app.PendingIntent;
import android.os.RemoteException;

import com.google.android.gms.location.SleepSegmentRequest;

import apicall.RemoteOperation;
import common.ServiceClient;
import location.internal.LocationManagerService;
import location.internal.LocationServiceProxy;
import tasks.TaskSource;

/**
 * Deferred request for sleep segment updates. Unlike the other operations, it calls the service
 * interface returned by getService() rather than a proxy method. It passes a
 * SleepSegmentUpdatesCallback that holds both the LocationClient captured at construction and the
 * TaskSource.
 */
public final class RequestSleepSegmentUpdatesOperation implements RemoteOperation {
    public final PendingIntent pendingIntent;

    public final SleepSegmentRequest sleepSegmentRequest;

    public final LocationClient client;

    public RequestSleepSegmentUpdatesOperation(LocationClient client, PendingIntent pendingIntent, SleepSegmentRequest sleepSegmentRequest) {
        this.client = client;
        this.pendingIntent = pendingIntent;
        this.sleepSegmentRequest = sleepSegmentRequest;
    }

    /**
     * o0 is cast to LocationServiceProxy and then used only as a ServiceClient. getService() must
     * return a LocationManagerService, or the second cast throws ClassCastException before any
     * request is made.
     */
    @Override
    public final void accept(Object o0, Object o1) throws RemoteException {
        LocationClient client = this.client;
        PendingIntent pendingIntent = this.pendingIntent;
        SleepSegmentRequest sleepSegmentRequest = this.sleepSegmentRequest;
        ServiceClient serviceClient = (LocationServiceProxy) o0;
        TaskSource taskSource = (TaskSource)o1;
        SleepSegmentUpdatesCallback SleepSegmentUpdatesCallback =
                new SleepSegmentUpdatesCallback(client, taskSource);
        LocationManagerService locationPersonalities = (LocationManagerService)serviceClient.getService();
        locationPersonalities.requestSleepSegmentUpdates(pendingIntent, sleepSegmentRequest,
                SleepSegmentUpdatesCallback);
    }
}
