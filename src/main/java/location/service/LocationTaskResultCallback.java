/*
 * Abstract base for results of type R on a LocationServiceProxy. It registers with
 * ActivityRecognition.API and the given client rather than LocationServices.API.
 */
package location.service;

import location.internal.LocationServiceProxy;
import api.CallResult;

public abstract class LocationTaskResultCallback<R extends CallResult> extends com.google.android.gms.common.api.internal.a_2.a_3<R, LocationServiceProxy> {
    public LocationTaskResultCallback(com.google.android.gms.common.api.c_2 client) {
        super(ActivityRecognition.API, client);
    }
}
