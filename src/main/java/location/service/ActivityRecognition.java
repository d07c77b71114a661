/*
 * Declares the activity recognition API object and the key its client is stored under; API pairs a
 * display name with a LocationClientBuilder and CLIENT_KEY, and LocationClient passes API to its
 * superclass.
 */
package location.service;

import location.internal.LocationServiceProxy;

/**
 * The activity recognition API: its client is a LocationServiceProxy built by
 * LocationClientBuilder.
 */
public final class ActivityRecognition {
    /**
     * Static fields initialize in textual order, so this key must stay above API, which reads it
     * in its initializer and would otherwise get null.
     */
    public static final com.google.android.gms.common.api.a_2.g_2<LocationServiceProxy> CLIENT_KEY =
            new com.google.android.gms.common.api.a_2.g_2<>();

    @SuppressWarnings("unchecked")
    public static final com.google.android.gms.common.api.a_2<com.google.android.gms.common.api.a_2.d_2.d_3> API =
            new com.google.android.gms.common.api.a_2<>("ActivityRecognition.API", new LocationClientBuilder(), CLIENT_KEY);

    private ActivityRecognition() {
    }
}
