/*
 * Stand-in (stubs/gms) for the result of a fused location call: its status (f), a SafeParcel
 * (1 status).
 */
package com.google.android.gms.internal.location;

import android.os.Parcel;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelCreator;
import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

public final class zzaa extends AbstractSafeParcelable {
    public static final Creator<zzaa> CREATOR = new SafeParcelCreator<>(zzaa[]::new,
            v -> new zzaa((Status) v[1]), (p, h) -> SafeParcelReader.C(p, h, Status.CREATOR));

    private final Status status;

    public zzaa(Status status) {
        this.status = status;
    }

    public Status f() {
        return status;
    }

    @Override
    protected void writeFields(Parcel parcel, int flags) {
        SafeParcelWriter.writeParcelable(parcel, 1, status, flags);
    }
}
