/*
 * Stand-in (stubs/gms) for the location requests whose settings are checked, a SafeParcel
 * (1 requests).
 */
package com.google.android.gms.location;

import android.os.Parcel;

import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

import java.util.List;

/**
 * Unlike Play services, this stub is made by a public constructor and has no Builder.
 */
public final class LocationSettingsRequest extends AbstractSafeParcelable {
    private final List<LocationRequest> requests;

    public LocationSettingsRequest(List<LocationRequest> requests) {
        this.requests = requests;
    }

    @Override
    protected void writeFields(Parcel parcel, int flags) {
        SafeParcelWriter.writeTypedList(parcel, 1, requests);
    }
}
