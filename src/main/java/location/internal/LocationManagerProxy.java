/*
 * Client-side proxy for the location manager binder. Each method writes its arguments into a
 * request parcel in a fixed order and sends the parcel under a numeric transaction code. Most
 * calls only send. The three getters also read a Location or LocationAvailability from the reply
 * and then recycle the reply parcel. A parcel carries values by position, with no field names, so
 * the order of arguments and the codes must match what the service reads.
 */
package location.internal;

import android.app.PendingIntent;
import android.location.Location;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.common.api.internal.d_2;
import com.google.android.gms.internal.location.zzbc;
import com.google.android.gms.internal.location.zzl;
import com.google.android.gms.location.ActivityTransitionRequest;
import com.google.android.gms.location.GeofencingRequest;
import com.google.android.gms.location.LocationAvailability;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.SleepSegmentRequest;
import com.google.android.gms.location.zzbq;

public final class LocationManagerProxy extends BinderProxyBase implements LocationManagerService {
    public LocationManagerProxy(IBinder binder) {
        super(binder, "com.google.android.gms.location.internal.IGoogleLocationManagerService");
    }

    @Override
    public final void requestLocationUpdatesIntentCallback(PendingIntent pendingIntent, d_2 callback) throws RemoteException {
        Parcel data = obtainRequest();
        ParcelUtils.writeParcelable(data, pendingIntent);
        ParcelUtils.writeInterface(data, callback);
        // Code 69 carries the intent first and the callback second. Writing the callback as a
        // binder interface lets the service answer through it.
        sendRequest(69, data);
    }

    @Override
    public final void removeLocationUpdates(PendingIntent pendingIntent) throws RemoteException {
        Parcel data = obtainRequest();
        ParcelUtils.writeParcelable(data, pendingIntent);
        // Code 6 sends only the intent; no callback is passed for a result.
        sendRequest(6, data);
    }

    @Override
    public final Location getLastLocationForTag(String tag) throws RemoteException {
        Parcel data = obtainRequest();
        // The tag may be null, since Parcel.writeString records null in a form the reader turns
        // back into null.
        data.writeString(tag);
        Parcel result = sendRequestForReply(80, data);
        Location location = ParcelUtils.readParcelable(result, Location.CREATOR);
        // The location is read before the reply is recycled, because a recycled parcel goes back
        // to the pool and may be reused.
        result.recycle();
        return location;
    }

    @Override
    public final void registerLocationListener(LocationUpdateListener locationListener) throws RemoteException {
        Parcel data = obtainRequest();
        // Only the listener is sent, as a binder interface through which the service can call it.
        ParcelUtils.writeInterface(data, locationListener);
        sendRequest(67, data);
    }

    @Override
    public final void setLocationLogging(zzl setting) throws RemoteException {
        Parcel data = obtainRequest();
        ParcelUtils.writeParcelable(data, setting);
        sendRequest(75, data);
    }

    @Override
    public final void setMockLocation(Location location) throws RemoteException {
        Parcel data = obtainRequest();
        ParcelUtils.writeParcelable(data, location);
        sendRequest(13, data);
    }

    @Override
    public final void setInactivityTimeout(long timeout, boolean isRadius, PendingIntent onTimeout) throws RemoteException {
        Parcel data = obtainRequest();
        data.writeLong(timeout);
        // The order is timeout, then flag, then intent; swapping any two would misalign what the
        // service reads.
        ParcelUtils.writeBoolean(data, isRadius);
        ParcelUtils.writeParcelable(data, onTimeout);
        sendRequest(5, data);
    }

    @Override
    public final void checkLocationSettings(LocationSettingsRequest settingsRequest, SettingsCallbacks resultListener,
                                            String pkgName) throws RemoteException {
        Parcel data = obtainRequest();
        ParcelUtils.writeParcelable(data, settingsRequest);
        ParcelUtils.writeInterface(data, resultListener);
        data.writeString(pkgName);
        sendRequest(63, data);
    }

    @Override
    public final Location getLastLocation() throws RemoteException {
        // No arguments are written; the parcel from obtainRequest is sent as is, and the reply
        // holds the location.
        Parcel result = sendRequestForReply(7, obtainRequest());
        Location location = ParcelUtils.readParcelable(result, Location.CREATOR);
        result.recycle();
        return location;
    }

    @Override
    public final void addGeofences(GeofencingRequest request, PendingIntent pendingIntent,
                                   GeofencerCallbacks callbacks) throws RemoteException {
        Parcel data = obtainRequest();
        ParcelUtils.writeParcelable(data, request);
        ParcelUtils.writeParcelable(data, pendingIntent);
        // The order is request, then intent, then callbacks. Results can come back through
        // GeofencerCallbacks, such as onAddGeofencesResult.
        ParcelUtils.writeInterface(data, callbacks);
        sendRequest(57, data);
    }

    @Override
    public final void requestActivityTransitionUpdates(ActivityTransitionRequest request, PendingIntent pendingIntent,
                                                       d_2 callback) throws RemoteException {
        Parcel data = obtainRequest();
        ParcelUtils.writeParcelable(data, request);
        ParcelUtils.writeParcelable(data, pendingIntent);
        ParcelUtils.writeInterface(data, callback);
        sendRequest(72, data);
    }

    @Override
    public final void requestGeofenceDelivery(PendingIntent pendingIntent, GeofencerCallbacks callbacks,
                                              String pkgName) throws RemoteException {
        Parcel data = obtainRequest();
        ParcelUtils.writeParcelable(data, pendingIntent);
        ParcelUtils.writeInterface(data, callbacks);
        data.writeString(pkgName);
        sendRequest(2, data);
    }

    @Override
    public final void removeGeofencesByIds(String[] requestId, GeofencerCallbacks callbacks,
                                           String pkgName) throws RemoteException {
        Parcel data = obtainRequest();
        // Parcel.writeStringArray writes a null array as a length of -1, so the reader gets null
        // back.
        data.writeStringArray(requestId);
        ParcelUtils.writeInterface(data, callbacks);
        data.writeString(pkgName);
        sendRequest(3, data);
    }

    @Override
    public final void removeActivityTransitionUpdates(PendingIntent pendingIntent, d_2 callback)
            throws RemoteException {
        Parcel data = obtainRequest();
        ParcelUtils.writeParcelable(data, pendingIntent);
        ParcelUtils.writeInterface(data, callback);
        // Unlike the request at code 72, removal sends no ActivityTransitionRequest, only the
        // intent and the callback.
        sendRequest(73, data);
    }

    @Override
    public final void setMockTrace(zzbc trace) throws RemoteException {
        Parcel data = obtainRequest();
        ParcelUtils.writeParcelable(data, trace);
        sendRequest(59, data);
    }

    @Override
    public final void registerClientRequest(zzbq request, GeofencerCallbacks callbacks) throws RemoteException {
        Parcel data = obtainRequest();
        ParcelUtils.writeParcelable(data, request);
        ParcelUtils.writeInterface(data, callbacks);
        // Code 74 pairs a zzbq request with geofencer callbacks.
        sendRequest(74, data);
    }

    @Override
    public final void requestSleepSegmentUpdates(PendingIntent pendingIntent, SleepSegmentRequest request,
                                                 d_2 callback) throws RemoteException {
        Parcel data = obtainRequest();
        ParcelUtils.writeParcelable(data, pendingIntent);
        // Here the intent comes before the request, the reverse of addGeofences and
        // requestActivityTransitionUpdates. The order must stay as the service reads it.
        ParcelUtils.writeParcelable(data, request);
        ParcelUtils.writeInterface(data, callback);
        sendRequest(79, data);
    }

    @Override
    public final LocationAvailability getLocationAvailability(String pkgName) throws RemoteException {
        Parcel data = obtainRequest();
        data.writeString(pkgName);
        // The package name is the only argument, and the reply holds a LocationAvailability that
        // is read before recycling.
        Parcel result = sendRequestForReply(34, data);
        LocationAvailability locationAvailability = ParcelUtils.readParcelable(result, LocationAvailability.CREATOR);
        result.recycle();
        return locationAvailability;
    }

    @Override
    public final void setMockMode(boolean isMock) throws RemoteException {
        Parcel data = obtainRequest();
        ParcelUtils.writeBoolean(data, isMock);
        sendRequest(12, data);
    }
}
