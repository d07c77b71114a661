/*
 * Issues activity recognition requests against ActivityRecognition.API. Each method wraps a
 * dedicated operation object and its own method key in an OperationCall, passes it to u and
 * returns a ResultTask<Void>. Requests and removals are tied to a PendingIntent, and removal also
 * takes a request id.
 */
package location.service;

import android.app.PendingIntent;
import android.content.Context;

import androidx.annotation.NonNull;

import com.google.android.gms.location.ActivityTransitionRequest;
import com.google.android.gms.location.SleepSegmentRequest;

import apicall.OperationCall;
import tasks.ResultTask;

/**
 * Client of ActivityRecognition.API: activity updates and transitions, sleep segment updates.
 */
public class LocationClient extends com.google.android.gms.common.api.b_2<com.google.android.gms.common.api.a_2.d_2.d_3> {

    /**
     * Uses the same options and settings constants as FusedLocationProviderClient but is bound to
     * ActivityRecognition.API instead of LocationServices.API.
     */
    public LocationClient(@NonNull Context context) {
        super(context, ActivityRecognition.API, com.google.android.gms.common.api.a_2.d_2.S0,
                com.google.android.gms.common.api.b_2.a_2.c);
    }

    @NonNull
    public ResultTask<Void> removeActivityUpdates(long requestId, @NonNull PendingIntent pendingIntent) {
        // Method key 2406; the operation keeps both the request id and the intent.
        return u(OperationCall.builder().operation(new RemoveActivityUpdatesOperation(requestId, pendingIntent))
                .methodKey(2406).build());
    }

    @NonNull
    public ResultTask<Void> requestActivityTransitionUpdates(@NonNull ActivityTransitionRequest request,
            @NonNull PendingIntent pendingIntent) {
        // Method key 2405; the request and the intent travel together in the operation.
        return u(OperationCall.builder().operation(new RequestActivityTransitionUpdatesOperation(request, pendingIntent))
                .methodKey(2405).build());
    }

    @NonNull
    public ResultTask<Void> requestSleepSegmentUpdates(@NonNull PendingIntent pendingIntent,
            @NonNull SleepSegmentRequest request) {
        // Method key 2410. Only this operation also gets the client itself, matching the
        // LocationClient field that SleepSegmentUpdatesCallback keeps next to its TaskSource.
        return u(OperationCall.builder().operation(new RequestSleepSegmentUpdatesOperation(this, pendingIntent, request))
                .methodKey(2410).build());
    }
}
