package location.service;

import android.location.Location;

import androidx.annotation.NonNull;

/**
 * Has a single method, so a lambda can implement it.
 */
public interface LocationChangeListener {
    /**
     * Called with the new location.
     */
    void onLocationChanged(@NonNull Location firstLocation);
}
