/*
 * Answers the location client's binder transactions inside Robolectric tests. bindFor registers a
 * fresh instance as the service bound for the Play services location intent. From then on
 * onTransact checks each call's interface token, writes an empty exception header to the reply and
 * hands the data parcel to the handler for its code. Handlers parse what the client wrote, update
 * the shared state (listeners, callbacks, intents, geofences, mock mode) and answer through oneway
 * transactions on the callback binders carried in the request. The package-visible fields let code
 * in the same package set or inspect that state, and endRequests ends every callback request at
 * once.
 */
package location;

import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.internal.location.zzaa;
import com.google.android.gms.internal.location.zzbe;
import com.google.android.gms.location.GeofencingRequest;
import com.google.android.gms.location.LocationAvailability;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.location.LocationSettingsStates;
import com.google.android.gms.location.SleepSegmentRequest;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import location.internal.ParcelUtils;

import static org.robolectric.Shadows.shadowOf;

/**
 * The platform's location service as Robolectric binds it for the location client: a plain binder
 * that reads the transactions LocationManagerProxy sends and answers through the callback binders
 * they carry. It keeps the location callbacks, listeners, intents and geofences it was given; with
 * location off, settings checks need a resolution and geofences are not available. Its last location is
 * the mock location while mock mode is on.
 */
final class LocationServiceStandIn extends Binder {
    /**
     * Every incoming transaction must carry this interface token, since enforceInterface throws a
     * SecurityException for any other.
     */
    static final String DESCRIPTOR = "com.google.android.gms.location.internal.IGoogleLocationManagerService";
    /**
     * Geofence status written instead of 0 while locationOn is false.
     */
    private static final int GEOFENCE_NOT_AVAILABLE = 1000;

    private final Context context;
    /**
     * Starting fix, answered for code 80 unless mock mode is on. Each delivery gets a copy, so
     * later changes to it reach only later deliveries.
     */
    final Location location = new Location("fused");
    /**
     * Drives availability (code 34), whether added geofences are stored, the geofencer status and
     * the settings check result.
     */
    boolean locationOn = true;
    /**
     * Set by code 12 and read by code 80. mockLocation comes from code 13 and stays null until
     * that call arrives.
     */
    private boolean mockMode;
    private Location mockLocation;
    final List<IBinder> callbacks = new ArrayList<>();
    private final List<IBinder> listeners = new ArrayList<>();
    final List<PendingIntent> intents = new ArrayList<>();
    private final List<PendingIntent> activityIntents = new ArrayList<>();
    /**
     * Maps each callback registered through code 59 to the result binder of the same request.
     * endRequests notifies these result binders, and a removal request drops the entry.
     */
    private final Map<IBinder, IBinder> endListeners = new HashMap<>();
    /**
     * Maps request id to the intent given when it was added, keeping insertion order. Re-adding an
     * id replaces its intent but keeps its place.
     */
    final Map<String, PendingIntent> geofences = new LinkedHashMap<>();

    private LocationServiceStandIn(Context context) {
        this.context = context;
        location.setLatitude(52.52);
        location.setLongitude(13.405);
    }

    /** Makes the Play services package's location service, as the client binds it, this stand-in. */
    static LocationServiceStandIn bindFor(Context context) {
        // Each call makes a new instance, so services bound for different contexts share no state.
        LocationServiceStandIn service = new LocationServiceStandIn(context);
        Intent intent = new Intent("com.google.android.location.internal.GoogleLocationManagerService.START")
                .setPackage("com.google.android.gms");
        // Robolectric hands this binder to bindService for this intent. The component name is only
        // the label the client's connection receives.
        shadowOf((android.app.Application) context.getApplicationContext()).setComponentNameAndServiceForBindServiceForIntent(
                intent, new ComponentName("com.google.android.gms", "LocationServiceStandIn"), service);
        return service;
    }

    @Override
    protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        data.enforceInterface(DESCRIPTOR);
        // The no-exception header is written before dispatch, so the void handlers need not write
        // it; it is written even for codes that are then rejected.
        reply.writeNoException();
        switch (code) {
            // Writes the current fix or, in mock mode, mockLocation.
            case 80: ParcelUtils.writeParcelable(reply, mockMode ? mockLocation : location); break;
            case 34: ParcelUtils.writeParcelable(reply, new LocationAvailability(locationOn)); break;
            case 59: updateLocationRequest(data); break;
            // Removes a pending-intent request, matched by PendingIntent equality.
            case 6: intents.remove(ParcelUtils.readParcelable(data, PendingIntent.CREATOR)); break;
            // Any nonzero int turns mock mode on, and zero turns it off.
            case 12: mockMode = data.readInt() != 0; break;
            case 13: mockLocation = ParcelUtils.readParcelable(data, Location.CREATOR); break;
            case 67: send(data.readStrongBinder(), 1, new zzaa(Status.f)); break;
            case 72: requestActivityTransitions(data); break;
            case 79: requestSleepSegments(data); break;
            case 57: addGeofences(data); break;
            case 3: removeGeofences(data); break;
            case 2: removeGeofencesByIntent(data); break;
            case 63: checkSettings(data); break;
            // Unknown codes return false, so Binder treats the call as not handled.
            default: return false;
        }
        return true;
    }

    /**
     * A location request: operation 1 adds the listener, intent or callback and delivers the current
     * location to a listener or callback, 2 removes it.
     */
    private void updateLocationRequest(Parcel data) throws RemoteException {
        // The leading int is dropped before the request's fields are read. end, taken from i0,
        // marks where the loop stops.
        data.readInt();
        int end = SafeParcelReader.i0(data);
        int operation = 0;
        IBinder listener = null;
        PendingIntent intent = null;
        IBinder callback = null;
        IBinder result = null;
        while (data.dataPosition() < end) {
            int header = SafeParcelReader.X(data);
            // Fields 1 and 3 to 6 fill the locals below; any other field goes to h0.
            switch (SafeParcelReader.O(header)) {
                case 1: operation = SafeParcelReader.Z(data, header); break;
                case 3: listener = SafeParcelReader.Y(data, header); break;
                case 4: intent = SafeParcelReader.C(data, header, PendingIntent.CREATOR); break;
                case 5: callback = SafeParcelReader.Y(data, header); break;
                case 6: result = SafeParcelReader.Y(data, header); break;
                default: SafeParcelReader.h0(data, header); break;
            }
        }
        SafeParcelReader.N(data, end);
        // Order matters here. A request counts as a listener request before an intent request, and
        // as a callback request only when it has neither. A listener or callback gets a copy of
        // the current fix at once.
        if (operation == 1 && listener != null) {
            listeners.add(listener);
            send(listener, 1, new Location(location));
        } else if (operation == 1 && intent != null) {
            intents.add(intent);
        } else if (operation == 1) {
            callbacks.add(callback);
            endListeners.put(callback, result);
            send(callback, 1, new LocationResult(Collections.singletonList(new Location(location))));
        } else {
            listeners.remove(listener);
            intents.remove(intent);
            callbacks.remove(callback);
            endListeners.remove(callback);
        }
        // The request's result binder is answered for adds and removals alike.
        send(result, 1, new zzaa(Status.f));
    }

    /** Ends every location request, as when it runs out, telling each request's end listener. */
    void endRequests() throws RemoteException {
        // Iterates over a copy because a result binder in this process can react by sending a
        // removal, which changes endListeners during the loop. The map is not cleared, so a second
        // call notifies the same binders again.
        for (IBinder listener : new ArrayList<>(endListeners.values())) {
            Parcel data = Parcel.obtain();
            data.writeInterfaceToken("com.google.android.gms.location.internal.IFusedLocationProviderCallback");
            // Sends transaction 2 carrying only the token, oneway and without a reply parcel.
            listener.transact(2, data, null, IBinder.FLAG_ONEWAY);
            data.recycle();
        }
    }

    private void addGeofences(Parcel data) throws RemoteException {
        GeofencingRequest request = ParcelUtils.readParcelable(data, GeofencingRequest.CREATOR);
        PendingIntent intent = ParcelUtils.readParcelable(data, PendingIntent.CREATOR);
        IBinder callbacks = data.readStrongBinder();
        List<String> ids = new ArrayList<>();
        // Every id goes into the answer, but ids are stored only while location is on. For
        // example, adding "a" and "b" with location off leaves geofences unchanged and answers
        // code 1 with status 1000 and ["a", "b"].
        for (zzbe geofence : request.getGeofences()) {
            ids.add(geofence.getRequestId());
            if (locationOn) {
                geofences.put(geofence.getRequestId(), intent);
            }
        }
        geofencerResult(callbacks, 1, ids.toArray(new String[0]));
    }

    private void removeGeofences(Parcel data) throws RemoteException {
        String[] ids = data.createStringArray();
        // Ids that are not present are ignored, and the answer echoes all requested ids. The array
        // is read before the binder to follow the parcel's order.
        geofences.keySet().removeAll(Arrays.asList(ids));
        geofencerResult(data.readStrongBinder(), 2, ids);
    }

    private void removeGeofencesByIntent(Parcel data) throws RemoteException {
        PendingIntent intent = ParcelUtils.readParcelable(data, PendingIntent.CREATOR);
        // Drops every geofence registered with an equal intent, whatever its id.
        geofences.values().removeIf(intent::equals);
        Parcel answer = callbackData("com.google.android.gms.location.internal.IGeofencerCallbacks");
        // Writes status 0 whatever locationOn is, followed by the intent, and sends them as code
        // 3.
        answer.writeInt(0);
        ParcelUtils.writeParcelable(answer, intent);
        data.readStrongBinder().transact(3, answer, null, IBinder.FLAG_ONEWAY);
        answer.recycle();
    }

    private void geofencerResult(IBinder callbacks, int code, String[] ids) throws RemoteException {
        Parcel answer = callbackData("com.google.android.gms.location.internal.IGeofencerCallbacks");
        // Writes the status and then the ids, sent as code 1 for an add and 2 for a removal by id.
        answer.writeInt(locationOn ? 0 : GEOFENCE_NOT_AVAILABLE);
        answer.writeStringArray(ids);
        callbacks.transact(code, answer, null, IBinder.FLAG_ONEWAY);
        answer.recycle();
    }

    /** Activity transition updates (72): keeps the intent and tells the status callback success. */
    private void requestActivityTransitions(Parcel data) throws RemoteException {
        // The leading int is skipped, and reading resumes at the position i0 gives, where the
        // intent follows.
        data.readInt();
        data.setDataPosition(SafeParcelReader.i0(data));
        activityIntents.add(ParcelUtils.readParcelable(data, PendingIntent.CREATOR));
        send(data.readStrongBinder(), 1, Status.f);
    }

    /** Sleep segment updates (79): keeps the intent and tells the status callback success. */
    private void requestSleepSegments(Parcel data) throws RemoteException {
        // In this call the intent comes before the request. The request is read only to reach the
        // binder, and both kinds of request share activityIntents.
        activityIntents.add(ParcelUtils.readParcelable(data, PendingIntent.CREATOR));
        ParcelUtils.readParcelable(data, SleepSegmentRequest.CREATOR);
        send(data.readStrongBinder(), 1, Status.f);
    }

    /** Location on: success, GPS usable; off: the user must turn it on in the location settings. */
    private void checkSettings(Parcel data) throws RemoteException {
        // A nonzero int is followed by request data, which is skipped to reach the callback
        // binder.
        if (data.readInt() != 0) {
            data.setDataPosition(SafeParcelReader.i0(data));
        }
        IBinder callbacks = data.readStrongBinder();
        // With location off, status code 6 carries an immutable activity intent for the system
        // location settings screen. Both state flags follow locationOn.
        Status status = locationOn ? Status.f : new Status(6, "location is off", PendingIntent.getActivity(context, 0,
                new Intent("android.settings.LOCATION_SOURCE_SETTINGS"), PendingIntent.FLAG_IMMUTABLE));
        send(callbacks, 1, new LocationSettingsResult(status, new LocationSettingsStates(locationOn, locationOn)));
    }

    /**
     * The caller owns the returned parcel and must recycle it.
     */
    private static Parcel callbackData(String descriptor) {
        Parcel data = Parcel.obtain();
        data.writeInterfaceToken(descriptor);
        return data;
    }

    private static void send(IBinder binder, int code, Parcelable value) throws RemoteException {
        // The token comes from the target binder itself, so one helper serves every callback
        // interface.
        Parcel data = callbackData(binder.getInterfaceDescriptor());
        ParcelUtils.writeParcelable(data, value);
        binder.transact(code, data, null, IBinder.FLAG_ONEWAY);
        data.recycle();
    }
}
