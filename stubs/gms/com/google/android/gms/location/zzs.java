/*
 * Stand-in (stubs/gms) for the original request inside zzj: a sampling period, a SafeParcel
 * (1 period in microseconds).
 */
package com.google.android.gms.location;

import android.os.Parcel;

import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelCreator;
import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

public final class zzs extends AbstractSafeParcelable {
    public static final Creator<zzs> CREATOR = new SafeParcelCreator<>(zzs[]::new,
            v -> new zzs(SafeParcelCreator.longOf(v[1])), SafeParcelReader::c0);

    private final long samplingPeriodMicros;

    public zzs(long samplingPeriodMicros) {
        this.samplingPeriodMicros = samplingPeriodMicros;
    }

    @Override
    protected void writeFields(Parcel parcel, int flags) {
        SafeParcelWriter.writeLong(parcel, 1, samplingPeriodMicros);
    }
}
