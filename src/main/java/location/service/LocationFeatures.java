/*
 * Lists the service features the location client names, each as a name and a version number:
 * get_current_location is at version 2 and the other four are at version 1.
 */
package location.service;

import com.google.android.gms.common.Feature;

/**
 * The features the location client asks the service for.
 */
public final class LocationFeatures {
    public static final Feature[] features = {
            new Feature("name_ulr_private", 1),
            new Feature("get_current_location", 2),
            new Feature("location_updates_with_callback", 1),
            new Feature("geofencing", 1),
            new Feature("sleep_segment_request", 1),
    };

    private LocationFeatures() {
    }
}
