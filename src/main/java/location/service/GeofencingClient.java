/*
 * Client for geofence calls, bound to LocationServices.API through both constructors, which differ
 * only in taking an Activity or a Context. Each public method wraps its arguments in a
 * RemoteOperation (AddGeofencesOperation, RemoveGeofencesByIntentOperation or
 * RemoveGeofencesByIdsOperation). It then tags the operation with a method key through
 * OperationCall.builder, submits the built call through u, and returns the resulting
 * ResultTask<Void>.
 */
package location.service;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresPermission;

import com.google.android.gms.location.GeofencingRequest;

import java.util.List;

import apicall.OperationCall;
import tasks.ResultTask;

/**
 * Client for adding and removing geofences.
 */
public class GeofencingClient extends com.google.android.gms.common.api.b_2<com.google.android.gms.common.api.a_2.d_2.d_3> {

    public static final int DEFAULT_ID = 0;

    public GeofencingClient(@NonNull Activity activity) {
        super(activity, LocationServices.API, com.google.android.gms.common.api.a_2.d_2.S0,
                com.google.android.gms.common.api.b_2.a_2.c);
    }

    public GeofencingClient(@NonNull Context context) {
        super(context, LocationServices.API, com.google.android.gms.common.api.a_2.d_2.S0,
                com.google.android.gms.common.api.b_2.a_2.c);
    }

    /**
     * Adds the geofences of the request for the given {@link PendingIntent}.
     */
    @RequiresPermission("android.permission.ACCESS_FINE_LOCATION")
    @NonNull
    public ResultTask<Void> addGeofences(@NonNull GeofencingRequest geofencingRequest,
            @NonNull PendingIntent pendingIntent) {
        // The operation receives the request returned by geofencingRequest.o(y()), not
        // geofencingRequest itself.
        GeofencingRequest request = geofencingRequest.o(y());
        // Method key 2424 belongs to adding; both removal methods use 2425.
        return u(OperationCall.builder().operation(new AddGeofencesOperation(request, pendingIntent)).methodKey(2424).build());
    }

    /**
     * Removes the geofences registered with the given {@link PendingIntent}.
     */
    @NonNull
    public ResultTask<Void> removeGeofences(@NonNull PendingIntent pendingIntent) {
        return u(OperationCall.builder().operation(new RemoveGeofencesByIntentOperation(pendingIntent)).methodKey(
                2425).build());
    }

    /**
     * Removes geofences by ID.
     */
    @NonNull
    public ResultTask<Void> removeGeofencesById(@NonNull List<String> list) {
        // Shares method key 2425 with removeGeofences; only the operation object differs. The list
        // is stored in the operation by reference, so changing it before the call runs changes
        // what is sent.
        return u(OperationCall.builder().operation(new RemoveGeofencesByIdsOperation(list)).methodKey(
                2425).build());
    }

}
