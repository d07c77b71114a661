/*
 * Creates the LocationServiceProxy for LocationServices.API from the context, looper, client
 * settings and the two callback objects, labelled "locationServices"; the options argument is not
 * used.
 */
package location.service;

import android.content.Context;
import android.os.Looper;

import common.ClientSettings;
import location.internal.LocationServiceProxy;

/**
 * Builds the LocationServiceProxy of LocationServices.API.
 */
public final class ServiceClientBuilder extends com.google.android.gms.common.api.a_2.a_3<LocationServiceProxy,
        com.google.android.gms.common.api.a_2.d_2.d_3> {
    @Override
    public final LocationServiceProxy c(Context context, Looper looper, ClientSettings settings,
            com.google.android.gms.common.api.a_2.d_2.d_3 options, com.google.android.gms.common.api.c_2.b_2 b_2,
            com.google.android.gms.common.api.c_2.c_3 c_3) {
        return new LocationServiceProxy(context, looper, b_2, c_3, "locationServices", settings);
    }
}
