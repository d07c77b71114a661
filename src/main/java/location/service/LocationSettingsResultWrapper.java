/*
 * ResultResponse over a LocationSettingsResult. SettingsResultCallback builds one with the
 * result-taking constructor when a settings check succeeds.
 */
package location.service;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.location.LocationSettingsStates;

import results.ResultResponse;

public class LocationSettingsResultWrapper extends ResultResponse<LocationSettingsResult> {

    /**
     * Returns the value of l() on the wrapped result, and is marked Nullable.
     */
    @Nullable
    public LocationSettingsStates getLocationSettingsStates() {
        return getResult().l();
    }

    public LocationSettingsResultWrapper() {
    }

    public LocationSettingsResultWrapper(@NonNull LocationSettingsResult result) {
        super(result);
    }
}
