/*
 * Exercises the location clients in location.service against the service object that bindFor
 * attaches before each test. The calls covered are fused updates by callback, listener and
 * PendingIntent, geofences, settings checks, activity and sleep requests, and parcel round trips.
 * Results are posted to the main looper, so each helper idles it first: done for ResultTask-based
 * clients, and awaited for PendingCall-based calls reached through a c_2 client and the
 * LocationServices API constants. The tests then read the service's own collections (callbacks,
 * intents, geofences), and they set its locationOn flag to false to drive the failure paths.
 */
package location;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.Looper;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.c_2;
import com.google.android.gms.internal.location.zzbe;
import com.google.android.gms.location.ActivityTransitionRequest;
import com.google.android.gms.location.GeofencingRequest;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.SleepClassifyEvent;
import com.google.android.gms.location.SleepSegmentEvent;
import com.google.android.gms.location.SleepSegmentRequest;
import com.google.android.gms.location.zzbx;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import api.CallResult;
import api.PendingCall;
import location.service.FusedLocationProviderClient;
import location.service.GeofencingClient;
import location.service.LocationCallback;
import location.service.LocationChangeListener;
import location.service.LocationServices;
import location.service.LocationSettingsResultWrapper;
import location.service.SettingsClient;
import tasks.ResultTask;

@RunWith(RobolectricTestRunner.class)
public class LocationClientsTest {
    private Context context;
    private LocationServiceStandIn service;

    @Before
    public void bindStandIn() {
        context = RuntimeEnvironment.getApplication();
        // The service is bound to the application context before each test, and the tests read its
        // public fields directly.
        service = LocationServiceStandIn.bindFor(context);
    }

    private static <T> ResultTask<T> done(ResultTask<T> task) {
        // Idling runs everything already posted to the main looper, so the task must be complete
        // afterwards. This asserts that instead of waiting.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(task.isComplete());
        return task;
    }

    @Test
    public void aLocationRequestReachesTheServiceAndItsResultComesBackToTheCallback() throws Exception {
        List<Location> seen = new ArrayList<>();
        LocationCallback callback = new LocationCallback() {
            @Override
            public void onLocationResult(LocationResult result) {
                seen.addAll(result.getLocations());
            }
        };
        FusedLocationProviderClient client = LocationServices.getFusedLocationProviderClient(context);

        // A single request both registers one callback with the service and delivers a first
        // result to that callback before done returns.
        assertTrue(done(client.requestLocationUpdates(new LocationRequest(LocationRequest.PRIORITY_HIGH_ACCURACY, 1000),
                callback, Looper.getMainLooper())).isSuccessful());
        assertEquals(1, service.callbacks.size());
        assertEquals(1, seen.size());
        // The service's location is expected at 52.52, 13.405. Doubles are compared with a
        // tolerance of 1e-9.
        assertEquals(52.52, seen.get(0).getLatitude(), 1e-9);
        assertEquals(13.405, seen.get(0).getLongitude(), 1e-9);

        assertTrue(done(client.removeLocationUpdates(callback)).isSuccessful());
        // Removing the callback must take it out of the service's list, not only stop delivery.
        assertTrue(service.callbacks.isEmpty());
        // a callback with no request left: the service is sent nothing, the removal still completes
        assertTrue(done(client.removeLocationUpdates(callback)).isSuccessful());
    }

    @Test
    public void theOlderApiClientRunsLocationUpdatesAndASettingsCheck() {
        c_2 client = new c_2(context, LocationServices.API);
        List<Location> seen = new ArrayList<>();
        LocationCallback callback = new LocationCallback() {
            @Override
            public void onLocationResult(LocationResult result) {
                seen.addAll(result.getLocations());
            }
        };
        LocationRequest request = new LocationRequest(LocationRequest.PRIORITY_HIGH_ACCURACY, 1000);

        // This is the same update path as in the first test, taken through FUSED_LOCATION_API and
        // the c_2 client instead of FusedLocationProviderClient.
        assertTrue(awaited(LocationServices.FUSED_LOCATION_API.requestLocationUpdates(client, request, callback,
                Looper.getMainLooper())).x());
        assertEquals(1, service.callbacks.size());
        assertEquals(52.52, seen.get(0).getLatitude(), 1e-9);
        assertTrue(awaited(LocationServices.FUSED_LOCATION_API.removeLocationUpdates(client, callback)).x());
        assertTrue(service.callbacks.isEmpty());

        // With location off, the settings check gives status code 6, the same code the
        // SettingsClient test sees on its ResolvableApiException.
        service.locationOn = false;
        Status status = awaited(LocationServices.SETTINGS_API.checkLocationSettings(client,
                new LocationSettingsRequest(Collections.singletonList(request)))).f();
        assertEquals(6, status.getStatusCode());
        assertTrue(status.s());
    }

    private static <R extends CallResult> R awaited(PendingCall<R> call) {
        shadowOf(Looper.getMainLooper()).idle();
        // The looper is idled before await, so the result is already posted when await is called.
        return call.await();
    }

    @Test
    public void theServiceAnswersTheLastLocationListenerAndIntentUpdatesFlushMockModeAndActivityRequests() {
        c_2 client = new c_2(context, LocationServices.API);
        // getLastLocation returns a Location directly, not a pending call, so the looper is idled
        // first to run the work queued when the client was built.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(52.52, LocationServices.FUSED_LOCATION_API.getLastLocation(client).getLatitude(), 1e-9);

        List<Location> heard = new ArrayList<>();
        LocationChangeListener listener = heard::add;
        LocationRequest request = new LocationRequest(LocationRequest.PRIORITY_HIGH_ACCURACY, 1000);
        assertTrue(awaited(LocationServices.FUSED_LOCATION_API.requestLocationUpdates(client, request, listener)).x());
        assertEquals(52.52, heard.get(0).getLatitude(), 1e-9);
        assertTrue(awaited(LocationServices.FUSED_LOCATION_API.removeLocationUpdates(client, listener)).x());
        // a listener with no request left: the removal still gets its result
        assertEquals(0, awaited(LocationServices.FUSED_LOCATION_API.removeLocationUpdates(client, listener)).getStatusCode());

        // FLAG_IMMUTABLE is given because recent Android versions require mutability to be stated
        // when a PendingIntent is created.
        PendingIntent intent = PendingIntent.getBroadcast(context, 0, new Intent("location"), PendingIntent.FLAG_IMMUTABLE);
        assertTrue(awaited(LocationServices.FUSED_LOCATION_API.requestLocationUpdates(client, request, intent)).x());
        // The service must hold this very PendingIntent, as the only entry in its list.
        assertEquals(Collections.singletonList(intent), service.intents);
        assertTrue(awaited(LocationServices.FUSED_LOCATION_API.removeLocationUpdates(client, intent)).x());
        assertTrue(service.intents.isEmpty());
        assertTrue(awaited(LocationServices.FUSED_LOCATION_API.flushLocations(client)).x());
        Location mock = new Location("mock");
        mock.setLatitude(1.5);
        assertTrue(awaited(LocationServices.FUSED_LOCATION_API.setMockMode(client, true)).x());
        assertTrue(awaited(LocationServices.FUSED_LOCATION_API.setMockLocation(client, mock)).x());
        // Once mock mode is on, the mock location replaces what getLastLocation returns: latitude
        // 1.5 instead of 52.52.
        assertEquals(1.5, LocationServices.FUSED_LOCATION_API.getLastLocation(client).getLatitude(), 1e-9);

        location.service.LocationClient activity = new location.service.LocationClient(context);
        // The same PendingIntent is reused for the activity transition and sleep segment requests,
        // and each task only has to succeed.
        assertTrue(done(activity.requestActivityTransitionUpdates(new ActivityTransitionRequest("tag"), intent)).isSuccessful());
        assertTrue(done(activity.requestSleepSegmentUpdates(intent, new SleepSegmentRequest(
                Collections.emptyList(), 2))).isSuccessful());
    }

    @Test
    public void theServiceEndingARequestRemovesItsCallback() throws Exception {
        FusedLocationProviderClient client = LocationServices.getFusedLocationProviderClient(context);
        done(client.requestLocationUpdates(new LocationRequest(LocationRequest.PRIORITY_HIGH_ACCURACY, 1000),
                new LocationCallback() { }, Looper.getMainLooper()));
        assertEquals(1, service.callbacks.size());

        // The request is ended from the service's side. After the looper idles, the client must
        // have dropped its callback from the service list.
        service.endRequests();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(service.callbacks.isEmpty());
    }

    @Test
    public void geofencesAreAddedAndRemovedByIdAndByIntent() {
        GeofencingClient client = LocationServices.getGeofencingClient(context);
        PendingIntent intent = PendingIntent.getBroadcast(context, 0, new Intent("geofence"), PendingIntent.FLAG_IMMUTABLE);
        // Three entries are keyed home, work and gym, and all of them are added with the same
        // PendingIntent.
        GeofencingRequest request = new GeofencingRequest(Arrays.asList(
                new zzbe("home", 52.52, 13.405, 100, 3), new zzbe("work", 52.50, 13.39, 150, 1),
                new zzbe("gym", 52.49, 13.41, 80, 1)), 1, "", null);

        assertTrue(done(client.addGeofences(request, intent)).isSuccessful());
        // The expected order requires the service's geofence map to keep insertion order.
        assertEquals(Arrays.asList("home", "work", "gym"), new ArrayList<>(service.geofences.keySet()));

        assertTrue(done(client.removeGeofencesById(Collections.singletonList("work"))).isSuccessful());
        // Removing by id takes out only work and leaves the others in their order.
        assertEquals(Arrays.asList("home", "gym"), new ArrayList<>(service.geofences.keySet()));

        assertTrue(done(client.removeGeofences(intent)).isSuccessful());
        // Removing by intent clears all three, since every one was added with that intent.
        assertTrue(service.geofences.isEmpty());

        service.locationOn = false;
        Exception failure = done(client.addGeofences(request, intent)).getException();
        // With location off, adding fails with an ApiException with code 1000 and stores nothing.
        assertEquals(1000, ((ApiException) failure).getStatusCode());
        assertTrue(service.geofences.isEmpty());
    }

    @Test
    public void aSettingsCheckSucceedsWithLocationOnAndNeedsAResolutionWithItOff() {
        SettingsClient client = LocationServices.getSettingsClient(context);
        LocationSettingsRequest request = new LocationSettingsRequest(
                Collections.singletonList(new LocationRequest(LocationRequest.PRIORITY_HIGH_ACCURACY, 1000)));

        LocationSettingsResultWrapper states = done(client.checkLocationSettings(request)).getResult();
        // With location on, the check succeeds and the states report GPS as usable.
        assertTrue(states.getLocationSettingsStates().isGpsUsable());

        service.locationOn = false;
        Exception failure = done(client.checkLocationSettings(request)).getException();
        assertTrue(failure instanceof ResolvableApiException);
        assertEquals(6, ((ResolvableApiException) failure).getStatusCode());
        // The resolution's PendingIntent is read through its shadow's saved intent. That intent
        // opens the system location source settings.
        Intent settings = shadowOf(((ResolvableApiException) failure).getResolution()).getSavedIntent();
        assertEquals("android.settings.LOCATION_SOURCE_SETTINGS", settings.getAction());
    }

    @Test
    public void safeParcelCreatorsReadBackWhatWasWritten() {
        // Each case is written, read back and rewritten. A list-valued field is included, so
        // nested parcelables are covered too.
        roundTrip(SleepSegmentRequest.CREATOR, new SleepSegmentRequest(
                Arrays.asList(new zzbx(1, 2, 3, 4), new zzbx(5, 6, 7, 8)), 2));
        roundTrip(SleepClassifyEvent.CREATOR, new SleepClassifyEvent(1700000000, 80, 2, 3, 4, 5, 6, true, 7));
        roundTrip(SleepSegmentEvent.CREATOR, new SleepSegmentEvent(1000L, 9000L, 0, 15, 120));
        roundTrip(GeofencingRequest.CREATOR, new GeofencingRequest(
                Collections.singletonList(new zzbe("home", 52.52, 13.405, 100, 3)), 1, "tag", "attribution"));
    }

    /** Writes the value, reads it back with its creator to the end and checks that the copy writes the same bytes. */
    private static <T extends Parcelable> void roundTrip(Parcelable.Creator<T> creator, T value) {
        Parcel parcel = Parcel.obtain();
        value.writeToParcel(parcel, 0);
        // The position is reset to 0 so the creator reads from the start of what was just written.
        parcel.setDataPosition(0);
        T read = creator.createFromParcel(parcel);
        // The reader must have consumed exactly the bytes written, no fewer and no more.
        assertEquals(parcel.dataSize(), parcel.dataPosition());
        parcel.recycle();
        // The creator must build a new object, not hand back the one written.
        assertFalse(value == read);
        // The marshalled bytes are compared, so the check does not rely on these types
        // implementing equals.
        assertArrayEquals(marshall(value), marshall(read));
    }

    private static byte[] marshall(Parcelable value) {
        // A fresh parcel is used for each value, so the two byte arrays hold nothing but their own
        // object.
        Parcel parcel = Parcel.obtain();
        value.writeToParcel(parcel, 0);
        byte[] bytes = parcel.marshall();
        parcel.recycle();
        return bytes;
    }
}
