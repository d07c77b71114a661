/*
 * Receives location changes from the service side and hands each one to the holder's d method as a
 * LocationChangedNotifier, which calls onLocationChanged on the held listener.
 */
package location.internal;

import android.location.Location;

import com.google.android.gms.common.api.internal.e_2;

import location.service.LocationListenerStub;

/**
 * Forwards location changes to the held listener.
 */
public final class LocationListenerWrapper extends LocationListenerStub {
    public final e_2<location.service.LocationChangeListener> listenerHolder;

    public LocationListenerWrapper(e_2<location.service.LocationChangeListener> listenerHolder) {
        this.listenerHolder = listenerHolder;
    }

    @Override
    public final synchronized void onLocationChanged(Location location) {
        this.listenerHolder.d(new LocationChangedNotifier(this, location));
    }

    public final synchronized void release() {
        this.listenerHolder.a();
    }
}
