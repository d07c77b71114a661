/*
 * Declares the calls a client can make on the location manager binder. They cover location
 * updates, last location and availability, mock mode and mock locations, geofences, activity
 * transitions, sleep segments and settings checks. Every method throws RemoteException, so callers
 * must handle binder failures. Callback arguments are binder interfaces through which the service
 * can reply.
 */
package location.internal;

import android.app.PendingIntent;
import android.location.Location;
import android.os.IInterface;
import android.os.RemoteException;

import androidx.annotation.Nullable;

import com.google.android.gms.common.api.internal.d_2;
import com.google.android.gms.internal.location.zzbc;
import com.google.android.gms.internal.location.zzl;
import com.google.android.gms.location.ActivityTransitionRequest;
import com.google.android.gms.location.GeofencingRequest;
import com.google.android.gms.location.LocationAvailability;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.SleepSegmentRequest;
import com.google.android.gms.location.zzbq;

/**
 * Interface of the Google location manager service.
 */
public interface LocationManagerService extends IInterface {
    /**
     * Asks for updates delivered to a pending intent; the service can answer through the callback.
     */
    void requestLocationUpdatesIntentCallback(PendingIntent pendingIntent, d_2 callback) throws RemoteException;

    void removeLocationUpdates(PendingIntent pendingIntent) throws RemoteException;

    /**
     * The tag may be null.
     */
    Location getLastLocationForTag(@Nullable String str) throws RemoteException;

    void registerLocationListener(LocationUpdateListener locationListener) throws RemoteException;

    void setLocationLogging(zzl logging) throws RemoteException;

    void setMockLocation(Location location) throws RemoteException;

    void setInactivityTimeout(long timeout, boolean isRadius, PendingIntent onTimeout) throws RemoteException;

    void checkLocationSettings(LocationSettingsRequest settingsRequest, SettingsCallbacks resultListener, String pkgName) throws RemoteException;

    /**
     * Deprecated; getLastLocationForTag is the variant that takes an optional tag.
     */
    @Deprecated
    Location getLastLocation() throws RemoteException;

    /**
     * The callbacks can report the outcome through onAddGeofencesResult.
     */
    void addGeofences(GeofencingRequest request, PendingIntent pendingIntent, GeofencerCallbacks callbacks) throws RemoteException;

    void requestActivityTransitionUpdates(ActivityTransitionRequest request, PendingIntent pendingIntent,
                                          d_2 callback) throws RemoteException;

    void requestGeofenceDelivery(PendingIntent pendingIntent, GeofencerCallbacks callbacks,
                                 String pkgName) throws RemoteException;

    /**
     * Identifies geofences by their request ids; the outcome can come back through
     * onRemoveGeofencesIdsResult.
     */
    void removeGeofencesByIds(String[] requestId, GeofencerCallbacks callbacks,
                              String pkgName) throws RemoteException;

    void removeActivityTransitionUpdates(PendingIntent pendingIntent, d_2 callback)
            throws RemoteException;

    void setMockTrace(zzbc trace) throws RemoteException;

    void registerClientRequest(zzbq request, GeofencerCallbacks callbacks) throws RemoteException;

    /**
     * sleepSegmentRequest may be null.
     */
    void requestSleepSegmentUpdates(PendingIntent pendingIntent, @Nullable SleepSegmentRequest sleepSegmentRequest,
                                    d_2 callback) throws RemoteException;

    /**
     * Takes the package name as its only argument and returns the availability read from the
     * reply.
     */
    LocationAvailability getLocationAvailability(String pkgName) throws RemoteException;

    void setMockMode(boolean isMock) throws RemoteException;
}
