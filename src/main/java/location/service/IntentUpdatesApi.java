package location.service;

import android.app.PendingIntent;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.c_2;

import api.PendingCall;

/**
 * Updates delivered to a pending intent every given interval, through the older API client.
 */
@Deprecated
public interface IntentUpdatesApi {
    PendingCall<Status> requestUpdates(c_2 client, long intervalMillis, PendingIntent pendingIntent);

    PendingCall<Status> removeUpdates(c_2 client, PendingIntent pendingIntent);
}
