/*
 * Holds one location; when a is called with a listener, it passes the location to
 * onLocationChanged, and b does nothing.
 */
package location.internal;

import android.location.Location;

import com.google.android.gms.common.api.internal.e_2.b_2;

/**
 * Delivers a changed location to a listener.
 */
public final class LocationChangedNotifier implements b_2 {
    public final Location location;

    /**
     * The wrapper argument is not stored.
     */
    public LocationChangedNotifier(LocationListenerWrapper locationListenerWrapper, Location location) {
        this.location = location;
    }

    @Override
    public final void a(Object object) {
        ((location.service.LocationChangeListener) object).onLocationChanged(this.location);
    }

    @Override
    public final void b() {

    }
}
