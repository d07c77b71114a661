/*
 * Stand-in (stubs/gms) for a Play services failure the user can resolve: the status's
 * resolution intent is what the caller starts.
 */
package com.google.android.gms.common.api;

import android.app.PendingIntent;

public class ResolvableApiException extends ApiException {
    public ResolvableApiException(Status status) {
        super(status);
    }

    public PendingIntent getResolution() {
        return mStatus.getResolution();
    }
}
