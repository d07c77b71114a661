/*
 * Front for the connected location service. Update requests, removals by key or intent, mock
 * settings and flushes go to a LocationClient built over the inherited serviceSupplier, which
 * keeps the registered callbacks. Intent-based activity calls, geofences and settings checks fetch
 * the service from serviceSupplier on each call and go to it directly. Geofence answers come back
 * through GeofencerResult, which turns the status code into a Status for the waiting holder. The
 * by-key removals report success themselves when the LocationClient held no request for the key.
 */
package location.internal;

import android.app.PendingIntent;
import android.content.Context;
import android.location.Location;
import android.os.Looper;
import android.os.RemoteException;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.c_2;
import com.google.android.gms.common.api.internal.a_2;
import com.google.android.gms.common.api.internal.d_2;
import com.google.android.gms.common.api.internal.e_2;
import com.google.android.gms.internal.location.zzaa;
import com.google.android.gms.internal.location.zzba;
import com.google.android.gms.location.ActivityTransitionRequest;
import com.google.android.gms.location.GeofencingRequest;
import com.google.android.gms.location.LocationAvailability;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResult;

import java.util.List;

import common.ClientSettings;
import location.service.LocationCallback;
import location.service.LocationChangeListener;

/**
 * The connected client of the location service that the API calls run against: location updates
 * go through its LocationClient, geofences, settings and activity calls straight to the service.
 */
public class LocationServiceProxy extends LocationServiceClient {
    /**
     * Holds the callback maps (settingsCallbacks, requestCallbacks) that the by-key removals read.
     */
    private final LocationClient locationClient;
    private final Context context;

    public LocationServiceProxy(Context context, Looper looper, c_2.b_2 connectedCallback,
            c_2.c_3 connectionFailedCallback, String clientName, ClientSettings settings) {
        super(context, looper, connectedCallback, connectionFailedCallback, clientName, settings);
        this.context = context;
        // The LocationClient shares the inherited serviceSupplier, so its calls and the direct
        // ones below reach the same connected service.
        this.locationClient = new LocationClient(context, serviceSupplier);
    }

    /**
     * Fetched anew on each call; a DeadObjectException, which is a RemoteException, reaches the
     * caller.
     */
    private LocationManagerService service() throws RemoteException {
        return serviceSupplier.getService();
    }

    public final Location getLastLocation(String tag) throws RemoteException {
        return locationClient.getCurrentLocation(tag);
    }

    public final LocationAvailability getLocationAvailability() throws RemoteException {
        return locationClient.getLocationAvailability();
    }

    /**
     * The zzba overload registers a LocationCallback through requestActivityUpdates; the other two
     * overloads differ by whether updates go to a listener holder or to a pending intent.
     */
    public final void requestLocationUpdates(zzba request, e_2<LocationCallback> holder,
            LocationUpdateListener callback) throws RemoteException {
        locationClient.requestActivityUpdates(request, holder, callback);
    }

    public final void requestLocationUpdates(LocationRequest request, e_2<LocationChangeListener> holder,
            LocationUpdateListener callback) throws RemoteException {
        locationClient.requestLocationUpdates(request, holder, callback);
    }

    public final void requestLocationUpdates(LocationRequest request, PendingIntent pendingIntent,
            LocationUpdateListener callback) throws RemoteException {
        locationClient.requestPendingIntentUpdates(request, pendingIntent, callback);
    }

    /** The service is sent nothing for a callback with no request, so its removal succeeds here. */
    public final void removeLocationCallbackUpdates(e_2.a_2<LocationCallback> key,
            LocationUpdateListener callback) throws RemoteException {
        // Read before removeActivityUpdates runs, because the removal may take the key out of
        // settingsCallbacks and a later check would then see it as never requested.
        boolean requested = locationClient.settingsCallbacks.containsKey(key);
        locationClient.removeActivityUpdates(key, callback);
        if (!requested) {
            callback.onResponse(new zzaa(Status.f));
        }
    }

    public final void removeLocationListenerUpdates(e_2.a_2<LocationChangeListener> key,
            LocationUpdateListener callback) throws RemoteException {
        // Read before the removal for the same reason, against requestCallbacks.
        boolean requested = locationClient.requestCallbacks.containsKey(key);
        locationClient.removeLocationUpdates(key, callback);
        if (!requested) {
            callback.onResponse(new zzaa(Status.f));
        }
    }

    public final void removeLocationUpdates(PendingIntent pendingIntent, LocationUpdateListener callback)
            throws RemoteException {
        locationClient.removePendingIntentUpdates(pendingIntent, callback);
    }

    public final void setMockMode(boolean mockMode) throws RemoteException {
        locationClient.setMockMode(mockMode);
    }

    public final void setMockLocation(Location location) throws RemoteException {
        locationClient.setMockLocation(location);
    }

    public final void flushLocations(LocationUpdateListener callback) throws RemoteException {
        locationClient.flushLocations(callback);
    }

    /** Stops the updates (transaction 6) sent to the intent. */
    public final void removeLocationUpdates(PendingIntent pendingIntent) throws RemoteException {
        service().removeLocationUpdates(pendingIntent);
    }

    /** Requests updates every {@code intervalMillis} to the intent (transaction 5). */
    public final void requestIntentUpdates(long intervalMillis, PendingIntent pendingIntent) throws RemoteException {
        service().setInactivityTimeout(intervalMillis, true, pendingIntent);
    }

    /** The service's removal takes the intent only (transaction 6); the request id is not sent. */
    public final void removeActivityUpdates(long requestId, PendingIntent pendingIntent) throws RemoteException {
        removeLocationUpdates(pendingIntent);
    }

    public final void requestActivityTransitionUpdates(ActivityTransitionRequest request, PendingIntent pendingIntent,
            d_2 callback) throws RemoteException {
        service().requestActivityTransitionUpdates(request, pendingIntent, callback);
    }

    public final void addGeofences(GeofencingRequest request, PendingIntent pendingIntent, a_2.b_2<Status> holder)
            throws RemoteException {
        service().addGeofences(request, pendingIntent, new GeofencerResult(holder));
    }

    public final void removeGeofences(PendingIntent pendingIntent, a_2.b_2<Status> holder) throws RemoteException {
        service().requestGeofenceDelivery(pendingIntent, new GeofencerResult(holder), context.getPackageName());
    }

    public final void removeGeofencesById(List<String> ids, a_2.b_2<Status> holder) throws RemoteException {
        // The service call takes a String array; an empty list sends an empty array.
        service().removeGeofencesByIds(ids.toArray(new String[0]), new GeofencerResult(holder),
                context.getPackageName());
    }

    public final void checkLocationSettings(LocationSettingsRequest request, a_2.b_2<LocationSettingsResult> holder,
            String tag) throws RemoteException {
        // LocationSettingsCallback wraps the holder so the service's reply completes it; tag may
        // be null, as SettingsApiImpl passes.
        service().checkLocationSettings(request, new LocationSettingsCallback(holder), tag);
    }

    /** Hands the status code of each geofencer answer to the result holder. */
    private static final class GeofencerResult extends GeofencerCallbackStub {
        private final a_2.b_2<Status> holder;

        GeofencerResult(a_2.b_2<Status> holder) {
            this.holder = holder;
        }

        /**
         * All three answers build the Status from the status code alone; the ids or intent in the
         * answer are not passed on.
         */
        @Override
        public void onAddGeofencesResult(int statusCode, String[] ids) {
            holder.a(new Status(statusCode, null, null));
        }

        @Override
        public void onRemoveGeofencesIdsResult(int statusCode, String[] ids) {
            holder.a(new Status(statusCode, null, null));
        }

        @Override
        public void onRemoveGeofencesPendingIntentResult(int statusCode, PendingIntent pendingIntent) {
            holder.a(new Status(statusCode, null, null));
        }
    }
}
