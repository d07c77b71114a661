/*
 * Deferred removal of geofences by a list of IDs. accept forwards the stored list to the
 * LocationServiceProxy with a StatusResultCallback, which completes the TaskSource from the
 * reported status.
 */
package location.service;

import android.os.RemoteException;

import java.util.List;

import apicall.RemoteOperation;
import location.internal.LocationServiceProxy;
import tasks.TaskSource;

public final class RemoveGeofencesByIdsOperation implements RemoteOperation {

    public final List ids;

    public RemoveGeofencesByIdsOperation(List ids) {
        this.ids = ids;
    }

    /**
     * o0 must be the proxy and o1 the TaskSource. The raw List is passed on unchanged, so element
     * types are not checked here.
     */
    @Override
    public final void accept(Object o0, Object o1) throws RemoteException {
        List ids = this.ids;
        LocationServiceProxy LocationServiceProxy = (LocationServiceProxy)o0;
        TaskSource taskSource = (TaskSource)o1;
        LocationServiceProxy.removeGeofencesById(ids, new StatusResultCallback(taskSource));
    }
}
