/*
 * Defers a location settings check. accept passes the stored LocationSettingsRequest to the
 * LocationServiceProxy with a SettingsResultCallback, and that callback turns the reply into a
 * result or an exception on the TaskSource.
 */
package location.service;

import android.os.RemoteException;

import com.google.android.gms.location.LocationSettingsRequest;

import apicall.RemoteOperation;
import location.internal.LocationServiceProxy;
import tasks.TaskSource;

public final class CheckSettingsOperation implements RemoteOperation {
    public final LocationSettingsRequest settingsRequest;

    public CheckSettingsOperation(LocationSettingsRequest settingsRequest){
        this.settingsRequest = settingsRequest;
    }

    /**
     * Expects the proxy as o0 and the TaskSource as o1; any other types fail at the casts.
     */
    @Override
    public final void accept(Object o0, Object o1) throws RemoteException {
        LocationSettingsRequest settingsRequest = this.settingsRequest;
        LocationServiceProxy LocationServiceProxy = (LocationServiceProxy)o0;
        TaskSource taskSource = (TaskSource)o1;
        LocationServiceProxy.checkLocationSettings(settingsRequest, new SettingsResultCallback(taskSource), null);
    }
}
