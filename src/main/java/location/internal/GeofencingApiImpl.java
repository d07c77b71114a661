/*
 * Wraps each intent-based update call in an operation object and passes it to the client's m
 * method. That method returns the pending call for the resulting status.
 */
package location.internal;

import android.app.PendingIntent;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.c_2;

import api.PendingCall;

public final class GeofencingApiImpl implements location.service.IntentUpdatesApi {
    @Override
    public final PendingCall<Status> removeUpdates(c_2 client, PendingIntent pendingIntent) {
        return client.m(new RemoveIntentOp(this, client, pendingIntent));
    }

    @Override
    public final PendingCall<Status> requestUpdates(c_2 client, long lifespan, PendingIntent pendingIntent) {
        // The operation stores lifespan as its timeoutMillis.
        return client.m(new TimedIntentRequestOp(this, client, lifespan, pendingIntent));
    }
}
