/*
 * Stand-in (stubs/gms) for the locations one update delivers, a SafeParcel (1 locations).
 */
package com.google.android.gms.location;

import android.location.Location;
import android.os.Parcel;

import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelCreator;
import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

import java.util.List;

/**
 * Unlike Play services, this stub offers only getLocations(), with no getLastLocation() or
 * extractResult(Intent).
 */
public final class LocationResult extends AbstractSafeParcelable {
    @SuppressWarnings("unchecked")
    public static final Creator<LocationResult> CREATOR = new SafeParcelCreator<>(LocationResult[]::new,
            v -> new LocationResult((List<Location>) v[1]), (p, h) -> SafeParcelReader.L(p, h, Location.CREATOR));

    private final List<Location> locations;

    public LocationResult(List<Location> locations) {
        this.locations = locations;
    }

    public List<Location> getLocations() {
        return locations;
    }

    @Override
    protected void writeFields(Parcel parcel, int flags) {
        SafeParcelWriter.writeTypedList(parcel, 1, locations);
    }
}
