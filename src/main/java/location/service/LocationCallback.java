package location.service;

import androidx.annotation.NonNull;

import com.google.android.gms.location.LocationAvailability;
import com.google.android.gms.location.LocationResult;

/**
 * Callback for location results and location availability changes. Both methods do nothing by
 * default.
 */
public abstract class LocationCallback {
    /**
     * Called with a new {@link LocationResult}.
     *
     * @param LocationResult the result containing the location data.
     */
    public void onLocationResult(@NonNull LocationResult LocationResult) {

    }

    /**
     * @param LocationAvailability information about the current availability of location data.
     */
    public void onLocationAvailability(@NonNull LocationAvailability LocationAvailability) {

    }
}
