/*
 * Stand-in (stubs/gms) for whether locations can be had now, a SafeParcel (1 available).
 */
package com.google.android.gms.location;

import android.os.Parcel;

import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelCreator;
import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

/**
 * Unlike Play services, this stub keeps one flag and has no isLocationAvailable() to read it.
 */
public final class LocationAvailability extends AbstractSafeParcelable {
    public static final Creator<LocationAvailability> CREATOR = new SafeParcelCreator<>(LocationAvailability[]::new,
            v -> new LocationAvailability(SafeParcelCreator.boolOf(v[1])), SafeParcelReader::P);

    private final boolean available;

    public LocationAvailability(boolean available) {
        this.available = available;
    }

    @Override
    protected void writeFields(Parcel parcel, int flags) {
        SafeParcelWriter.writeBoolean(parcel, 1, available);
    }
}
