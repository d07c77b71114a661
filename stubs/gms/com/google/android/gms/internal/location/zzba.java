/*
 * Stand-in (stubs/gms) for a location request as the service takes it: the request and a tag
 * (l builds one), a SafeParcel (1 request, 2 tag).
 */
package com.google.android.gms.internal.location;

import android.os.Parcel;

import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;
import com.google.android.gms.location.LocationRequest;

public final class zzba extends AbstractSafeParcelable {
    private final LocationRequest request;
    private final String tag;

    private zzba(LocationRequest request, String tag) {
        this.request = request;
        this.tag = tag;
    }

    public static zzba l(String tag, LocationRequest request) {
        return new zzba(request, tag);
    }

    @Override
    protected void writeFields(Parcel parcel, int flags) {
        SafeParcelWriter.writeParcelable(parcel, 1, request, flags);
        SafeParcelWriter.writeString(parcel, 2, tag);
    }
}
