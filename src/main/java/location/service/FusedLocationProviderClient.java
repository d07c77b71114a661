/*
 * Exposes fused location updates as ResultTask<Void> calls. Each public method wraps an operation
 * and a method key in an OperationCall and passes it to u. The operation casts the client to
 * LocationServiceProxy and the source to TaskSource<Void>, and ServiceResult completes that source
 * from the service's reply. For callback updates, the end of the request runs a
 * StopUpdatesCallback built from this client, the callback and a CallbackHolder around the same
 * e_2 holder.
 */
package location.service;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.os.Looper;

import androidx.annotation.NonNull;

import com.google.android.gms.common.api.internal.e_2;
import com.google.android.gms.internal.location.zzaa;
import com.google.android.gms.internal.location.zzba;
import com.google.android.gms.location.LocationRequest;

import apicall.OperationCall;
import apicall.StatusTasks;
import location.internal.LocationServiceProxy;
import location.internal.ResultCallbackBase;
import tasks.ResultTask;
import tasks.TaskSource;

/**
 * Client of the fused location provider: location updates to a callback or a pending intent.
 */
public class FusedLocationProviderClient extends com.google.android.gms.common.api.b_2<com.google.android.gms.common.api.a_2.d_2.d_3> {

    /**
     * Uses the same options and settings constants as the Context constructor and differs only in
     * the Activity it passes on.
     */
    public FusedLocationProviderClient(@NonNull Activity activity) {
        super(activity, LocationServices.API, com.google.android.gms.common.api.a_2.d_2.S0,
                com.google.android.gms.common.api.b_2.a_2.c);
    }

    public FusedLocationProviderClient(@NonNull Context context) {
        super(context, LocationServices.API, com.google.android.gms.common.api.a_2.d_2.S0,
                com.google.android.gms.common.api.b_2.a_2.c);
    }

    /**
     * Delivers location results and availability to the callback on the looper. When the service
     * ends the request, the callback is removed.
     */
    @NonNull
    public ResultTask<Void> requestLocationUpdates(@NonNull LocationRequest request,
            @NonNull LocationCallback callback, @NonNull Looper looper) {
        // One holder is made per request from the looper, the callback and its simple class name,
        // and the same instance goes both to the proxy and, through CallbackHolder, to the
        // end-of-request handler.
        e_2<LocationCallback> holder = new e_2<>(looper, callback, LocationCallback.class.getSimpleName());
        CallbackHolder callbackHolder = new CallbackHolder(holder);
        // Method key 2436 marks the callback request; both removals below use 2418.
        return u(OperationCall.builder().operation((client, source) ->
                ((LocationServiceProxy) client).requestLocationUpdates(zzba.l(null, request), holder,
                        new ServiceResult(castSource(source),
                                new StopUpdatesCallback(this, callbackHolder, callback, null))))
                .methodKey(2436).build());
    }

    @NonNull
    public ResultTask<Void> removeLocationUpdates(@NonNull LocationCallback callback) {
        // The removal key pairs the callback with the same simple-class-name tag that
        // requestLocationUpdates gives its holder.
        e_2.a_2<LocationCallback> key = new e_2.a_2<>(callback, LocationCallback.class.getSimpleName());
        return u(OperationCall.builder().operation((client, source) -> {
            // Casting once lets ServiceResult and CompleteWithNullCallback share one TaskSource.
            TaskSource<Void> taskSource = castSource(source);
            ((LocationServiceProxy) client).removeLocationCallbackUpdates(key,
                    new ServiceResult(taskSource, new CompleteWithNullCallback(taskSource)));
        }).methodKey(2418).build());
    }

    @NonNull
    public ResultTask<Void> removeLocationUpdates(@NonNull PendingIntent pendingIntent) {
        // Removal by pending intent uses its own operation class but the same method key as
        // removal by callback.
        return u(OperationCall.builder().operation(new RemoveLocationUpdatesByIntentOperation(pendingIntent))
                .methodKey(2418).build());
    }

    /**
     * A source that is not a TaskSource fails here with ClassCastException; because of erasure the
     * Void type argument is never checked at run time.
     */
    @SuppressWarnings("unchecked")
    private static TaskSource<Void> castSource(Object source) {
        return (TaskSource<Void>) source;
    }

    /**
     * The service's answer to an update call completes the task; the end of the request runs
     * {@code onEnd}.
     */
    private static final class ServiceResult extends ResultCallbackBase {
        private final TaskSource<Void> taskSource;
        /**
         * Runs when the service ends the request: a StopUpdatesCallback for callback updates and a
         * CompleteWithNullCallback for removal by callback.
         */
        private final CompletionCallback onEnd;

        ServiceResult(TaskSource<Void> taskSource, CompletionCallback onEnd) {
            this.taskSource = taskSource;
            this.onEnd = onEnd;
        }

        @Override
        public void onResponse(zzaa response) {
            // Completes the task through StatusTasks.complete with a null result value, the same
            // way ActivityTransitionCallback handles a status.
            StatusTasks.complete(response.f(), null, taskSource);
        }

        @Override
        public void zzc() {
            // Separate from onResponse, it runs onEnd and leaves the task alone.
            onEnd.onComplete();
        }
    }
}
