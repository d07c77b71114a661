/*
 * Declares the fused location operations reachable through the older client type c_2. The last
 * location and its availability come back directly, while starting, stopping, mocking and flushing
 * updates return a PendingCall<Status>.
 */
package location.service;

import android.app.PendingIntent;
import android.location.Location;
import android.os.Looper;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.c_2;
import com.google.android.gms.location.LocationAvailability;
import com.google.android.gms.location.LocationRequest;

import api.PendingCall;

/**
 * The fused location calls of the older API client.
 */
@Deprecated
public interface FusedLocationApi {
    /**
     * Returns a Location directly instead of a pending call, so the caller gets a value at once.
     */
    Location getLastLocation(c_2 client);

    LocationAvailability getLocationAvailability(c_2 client);

    /**
     * The three delivery targets are a LocationCallback run on a given looper, a PendingIntent,
     * and a LocationChangeListener with or without a looper.
     */
    PendingCall<Status> requestLocationUpdates(c_2 client, LocationRequest request, LocationCallback callback, Looper looper);

    PendingCall<Status> requestLocationUpdates(c_2 client, LocationRequest request, PendingIntent intent);

    PendingCall<Status> requestLocationUpdates(c_2 client, LocationRequest request, LocationChangeListener listener);

    PendingCall<Status> requestLocationUpdates(c_2 client, LocationRequest request, LocationChangeListener listener, Looper looper);

    /**
     * Each removal overload matches one delivery target, so updates are removed with the same
     * object that requested them.
     */
    PendingCall<Status> removeLocationUpdates(c_2 client, PendingIntent intent);

    PendingCall<Status> removeLocationUpdates(c_2 client, LocationCallback callback);

    PendingCall<Status> removeLocationUpdates(c_2 client, LocationChangeListener listener);

    /**
     * Mock mode and the mock location are separate calls, each answered with its own Status.
     */
    PendingCall<Status> setMockMode(c_2 client, boolean mockMode);

    PendingCall<Status> setMockLocation(c_2 client, Location location);

    PendingCall<Status> flushLocations(c_2 client);
}
