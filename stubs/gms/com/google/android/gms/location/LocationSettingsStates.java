/*
 * Stand-in (stubs/gms) for which location sources are usable, a SafeParcel (1 GPS, 2 network).
 */
package com.google.android.gms.location;

import android.os.Parcel;

import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelCreator;
import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

/**
 * Unlike Play services, which also reports BLE and whether each source is present, this stub keeps
 * only two usable flags.
 */
public final class LocationSettingsStates extends AbstractSafeParcelable {
    public static final Creator<LocationSettingsStates> CREATOR = new SafeParcelCreator<>(LocationSettingsStates[]::new,
            v -> new LocationSettingsStates(SafeParcelCreator.boolOf(v[1]), SafeParcelCreator.boolOf(v[2])),
            SafeParcelReader::P, SafeParcelReader::P);

    private final boolean gpsUsable;
    private final boolean networkLocationUsable;

    public LocationSettingsStates(boolean gpsUsable, boolean networkLocationUsable) {
        this.gpsUsable = gpsUsable;
        this.networkLocationUsable = networkLocationUsable;
    }

    public boolean isGpsUsable() {
        return gpsUsable;
    }

    @Override
    protected void writeFields(Parcel parcel, int flags) {
        SafeParcelWriter.writeBoolean(parcel, 1, gpsUsable);
        SafeParcelWriter.writeBoolean(parcel, 2, networkLocationUsable);
    }
}
