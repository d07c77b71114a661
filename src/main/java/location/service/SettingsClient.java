/*
 * Client for location settings checks, bound to LocationServices.API. checkLocationSettings wraps
 * the request in a CheckSettingsOperation with method key 2426 and submits it through o, where
 * GeofencingClient submits through u. The two constructors differ only in passing an Activity or a
 * Context to the base.
 */
package location.service;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.NonNull;

import com.google.android.gms.location.LocationSettingsRequest;

import apicall.OperationCall;
import tasks.ResultTask;

public class SettingsClient extends com.google.android.gms.common.api.b_2<com.google.android.gms.common.api.a_2.d_2.d_3> {

    public static final int DEFAULT_ID = 0;

    public SettingsClient(@NonNull Activity activity) {
        super(activity, LocationServices.API, com.google.android.gms.common.api.a_2.d_2.S0,
                com.google.android.gms.common.api.b_2.a_2.c);
    }

    public SettingsClient(@NonNull Context context) {
        super(context, LocationServices.API, com.google.android.gms.common.api.a_2.d_2.S0,
                com.google.android.gms.common.api.b_2.a_2.c);
    }

    /**
     * Checks the device's location settings against the given request.
     */
    @NonNull
    public ResultTask<LocationSettingsResultWrapper> checkLocationSettings(@NonNull LocationSettingsRequest locationSettingsRequest) {
        // The returned task carries a LocationSettingsResultWrapper. That is the type
        // SettingsResultCallback places into its TaskSource on success.
        return o(OperationCall.builder()
                .operation(new CheckSettingsOperation(locationSettingsRequest))
                .methodKey(2426)
                .build());
    }
}
