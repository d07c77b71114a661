package location.internal;

import com.google.android.gms.common.api.internal.e_2.b_2;
import com.google.android.gms.location.LocationResult;

/**
 * Delivers a location result to a listener.
 */
public final class LocationResultNotifier implements b_2 {
    public final LocationResult result;

    /**
     * The wrapper argument is not kept; only the result is stored for delivery.
     */
    public LocationResultNotifier(LocationCallbackWrapper locationCallbackWrapper, LocationResult result) {
        this.result = result;
    }

    /**
     * The object must be a LocationCallback, or the cast throws ClassCastException.
     */
    @Override
    public final void a(Object object) {
        ((location.service.LocationCallback) object).onLocationResult(this.result);
    }

    @Override
    public final void b() {

    }
}
