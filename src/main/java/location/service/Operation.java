package location.service;

import api.CallResult;
import location.internal.LocationServiceProxy;

/**
 * A call of LocationServices.API run by an older API client against LocationServiceProxy.
 */
public abstract class Operation<R extends CallResult>
        extends com.google.android.gms.common.api.internal.a_2.a_3<R, LocationServiceProxy> {
    public Operation(com.google.android.gms.common.api.c_2 client) {
        super(LocationServices.API, client);
    }
}
