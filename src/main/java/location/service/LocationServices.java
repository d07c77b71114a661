/*
 * Static entry point for the location APIs. API is built from CLIENT_KEY and CLIENT_BUILDER, and
 * GeofencingClient and SettingsClient pass it to their base constructor. getServiceClient later
 * uses the same CLIENT_KEY instance to fetch a LocationServiceProxy from a c_2 client. The factory
 * methods create a new client on every call and keep no state. The deprecated fields are shared,
 * single instances of the older API implementations.
 */
package location.service;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.NonNull;

import common.Checks;
import location.internal.GeofencingApiImpl;
import location.internal.LocationApiImpl;
import location.internal.LocationServiceProxy;
import location.internal.SettingsApiImpl;

/**
 * Main entry point for location services integration.
 */
public class LocationServices {

    /**
     * This exact instance is both given to API and passed to the lookup in getServiceClient.
     */
    public static final com.google.android.gms.common.api.a_2.g_2<LocationServiceProxy> CLIENT_KEY =
            new com.google.android.gms.common.api.a_2.g_2<>();

    /**
     * A ServiceClientBuilder, typed to produce LocationServiceProxy clients.
     */
    public static final com.google.android.gms.common.api.a_2.a_3<LocationServiceProxy, com.google.android.gms.common.api.a_2.d_2.d_3> CLIENT_BUILDER =
            new ServiceClientBuilder();


    /**
     * Must stay after CLIENT_BUILDER and CLIENT_KEY. Static initializers run in textual order, so
     * placing this earlier would hand nulls to the constructor.
     */
    @NonNull
    public static final com.google.android.gms.common.api.a_2<com.google.android.gms.common.api.a_2.d_2.d_3> API =
            new com.google.android.gms.common.api.a_2<>(
                    "LocationServices.API", CLIENT_BUILDER, CLIENT_KEY);

    /**
     * The three deprecated fields are each created once, when the class initializes, and shared by
     * all callers.
     */
    @Deprecated @NonNull public static final FusedLocationApi FUSED_LOCATION_API = new LocationApiImpl();

    @Deprecated @NonNull public static final IntentUpdatesApi GEOFENCING_API = new GeofencingApiImpl();

    @Deprecated @NonNull public static final SettingsApi SETTINGS_API = new SettingsApiImpl();

    /**
     *
     * @param activity Activity
     * @return Return an instance of FusedLocationProviderClient
     */
    @NonNull
    public static FusedLocationProviderClient getFusedLocationProviderClient(@NonNull Activity activity) {
        return new FusedLocationProviderClient(activity);
    }

    @NonNull
    public static FusedLocationProviderClient getFusedLocationProviderClient(@NonNull Context context) {
        return new FusedLocationProviderClient(context);
    }

    @NonNull
    public static GeofencingClient getGeofencingClient(@NonNull Activity activity) {
        return new GeofencingClient(activity);
    }

    @NonNull
    public static GeofencingClient getGeofencingClient(@NonNull Context context) {
        return new GeofencingClient(context);
    }

    @NonNull
    public static SettingsClient getSettingsClient(@NonNull Activity activity) {
        return new SettingsClient(activity);
    }

    @NonNull
    public static SettingsClient getSettingsClient(@NonNull Context context) {
        return new SettingsClient(context);
    }

    /**
     * Fails through Checks.checkArgument when gapiClient is null, and through Checks.checkState
     * when the lookup with CLIENT_KEY yields null. Otherwise it returns the found
     * LocationServiceProxy.
     */
    public static LocationServiceProxy getServiceClient(com.google.android.gms.common.api.c_2 gapiClient) {
        Checks.checkArgument(gapiClient != null, "GoogleApiClient parameter is required.");
        LocationServiceProxy client = gapiClient.o(CLIENT_KEY);
        Checks.checkState(client
                != null, "GoogleApiClient is not configured to use the LocationServices.API Api. Pass this"
                + "into GoogleApiClient.Builder#addApi() to use this feature.");
        return client;
    }
}
