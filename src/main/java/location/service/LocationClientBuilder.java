/*
 * Builds the LocationServiceProxy for the location API, passing the "activity_recognition" string
 * and client settings derived from the context.
 */
package location.service;

import android.content.Context;
import android.os.Looper;

import common.ClientSettings;
import location.internal.LocationServiceProxy;

public final class LocationClientBuilder extends com.google.android.gms.common.api.a_2.a_3 {
    @Override
    public final com.google.android.gms.common.api.a_2.f_2 c(Context context, Looper looper, ClientSettings settings, Object options,
            com.google.android.gms.common.api.c_2.b_2 b_2, com.google.android.gms.common.api.c_2.c_3 c_3) {
        // If options is not of type d_3, this cast throws ClassCastException.
        com.google.android.gms.common.api.a_2.d_2.d_3 noOptions = (com.google.android.gms.common.api.a_2.d_2.d_3)options;
        return new LocationServiceProxy(context, looper, b_2, c_3, "activity_recognition", ClientSettings.forContext(context));
    }
}
