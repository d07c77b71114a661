package location.internal;

import com.google.android.gms.common.api.internal.e_2.b_2;
import com.google.android.gms.location.LocationAvailability;

/**
 * Delivers a location availability to a listener.
 */
public final class LocationAvailabilityNotifier implements b_2 {
    public final LocationAvailability availability;

    /**
     * The wrapper argument is not kept; only the availability is stored for delivery.
     */
    public LocationAvailabilityNotifier(LocationCallbackWrapper locationCallbackWrapper, LocationAvailability availability) {
        this.availability = availability;
    }

    /**
     * The object must be a LocationCallback, or the cast throws ClassCastException. Only its
     * availability method is called.
     */
    @Override
    public final void a(Object object) {
        ((location.service.LocationCallback) object).onLocationAvailability(this.availability);
    }

    @Override
    public final void b() {

    }
}
