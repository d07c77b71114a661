/*
 * Defers a geofence registration. The constructor stores the GeofencingRequest and PendingIntent.
 * Later, accept passes them to the connected LocationServiceProxy along with a
 * StatusResultCallback, and that callback completes the TaskSource once a status arrives.
 */
package location.service;

import android.app.PendingIntent;
import android.os.RemoteException;

import com.google.android.gms.location.GeofencingRequest;

import apicall.RemoteOperation;
import location.internal.LocationServiceProxy;
import tasks.TaskSource;

public final class AddGeofencesOperation implements RemoteOperation {
    public final GeofencingRequest geofencingRequest;
    public final PendingIntent pendingIntent;

    public AddGeofencesOperation(GeofencingRequest geofencingRequest, PendingIntent pendingIntent) {
        this.geofencingRequest = geofencingRequest;
        this.pendingIntent = pendingIntent;
    }


    /**
     * o0 must be the LocationServiceProxy and o1 the TaskSource. If the two are swapped or wrong,
     * the casts throw ClassCastException before anything reaches the service.
     */
    @Override
    public final void accept(Object o0, Object o1) throws RemoteException {
        GeofencingRequest geofencingRequest = this.geofencingRequest;
        PendingIntent pendingIntent = this.pendingIntent;
        LocationServiceProxy LocationServiceProxy = (LocationServiceProxy)o0;
        TaskSource taskSource = (TaskSource)o1;
        LocationServiceProxy.addGeofences(geofencingRequest, pendingIntent,
                new StatusResultCallback(taskSource));
    }
}
