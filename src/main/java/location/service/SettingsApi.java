package location.service;

import androidx.annotation.NonNull;

import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResult;

import api.PendingCall;

/**
 * Checks the device's location settings against a {@link LocationSettingsRequest}.
 */
@Deprecated
public interface SettingsApi {
    /**
     * Returns a PendingCall, unlike the task returned by
     * SettingsClient.checkLocationSettings.
     */
    @NonNull PendingCall<LocationSettingsResult> checkLocationSettings(@NonNull com.google.android.gms.common.api.c_2 googleApiClient,
            @NonNull LocationSettingsRequest locationSettingsRequest);
}
