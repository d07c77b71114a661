/*
 * Receives location results and availability changes from the service side. It forwards each one
 * by passing a notifier object to the holder's d method, and the notifier calls the matching
 * LocationCallback method.
 */
package location.internal;

import com.google.android.gms.common.api.internal.e_2;
import com.google.android.gms.location.LocationAvailability;
import com.google.android.gms.location.LocationResult;

import location.service.LocationCallbackStub;

/**
 * Forwards location results and availability to the held listener.
 */
public final class LocationCallbackWrapper extends LocationCallbackStub {
    public final e_2<location.service.LocationCallback> listenerHolder;

    public LocationCallbackWrapper(e_2<location.service.LocationCallback> listenerHolder) {
        this.listenerHolder = listenerHolder;
    }

    @Override
    public final void onLocationResult(LocationResult result) {
        // The notifier keeps only the result; the wrapper passed to it is not stored.
        this.listenerHolder.d(new LocationResultNotifier(this, result));
    }

    @Override
    public final void onLocationAvailability(LocationAvailability availability) {
        this.listenerHolder.d(new LocationAvailabilityNotifier(this, availability));
    }

    public final synchronized void release() {
        // Synchronized on this wrapper; it calls the holder's a method.
        this.listenerHolder.a();
    }
}
