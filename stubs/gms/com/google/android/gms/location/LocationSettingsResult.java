/*
 * Stand-in (stubs/gms) for the answer of a settings check: its status (f) and the usable sources
 * (l), a SafeParcel (1 status, 2 states).
 */
package com.google.android.gms.location;

import android.os.Parcel;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelCreator;
import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

import api.CallResult;

/**
 * Play services reads these values with getStatus() and getLocationSettingsStates(); this stub has
 * neither name and gives them by f() and l().
 */
public final class LocationSettingsResult extends AbstractSafeParcelable implements CallResult {
    public static final Creator<LocationSettingsResult> CREATOR = new SafeParcelCreator<>(LocationSettingsResult[]::new,
            v -> new LocationSettingsResult((Status) v[1], (LocationSettingsStates) v[2]),
            (p, h) -> SafeParcelReader.C(p, h, Status.CREATOR),
            (p, h) -> SafeParcelReader.C(p, h, LocationSettingsStates.CREATOR));

    private final Status status;
    private final LocationSettingsStates states;

    public LocationSettingsResult(Status status, LocationSettingsStates states) {
        this.status = status;
        this.states = states;
    }

    public Status f() {
        return status;
    }

    public LocationSettingsStates l() {
        return states;
    }

    @Override
    protected void writeFields(Parcel parcel, int flags) {
        SafeParcelWriter.writeParcelable(parcel, 1, status, flags);
        SafeParcelWriter.writeParcelable(parcel, 2, states, flags);
    }
}
