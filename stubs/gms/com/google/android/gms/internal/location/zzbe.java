/*
 * Stand-in (stubs/gms) for one geofence: id, centre, radius and transitions, a SafeParcel
 * (1 id, 2 latitude bits, 3 longitude bits, 4 radius in metres, 5 transition types).
 */
package com.google.android.gms.internal.location;

import android.os.Parcel;

import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelCreator;
import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

public final class zzbe extends AbstractSafeParcelable {
    public static final Creator<zzbe> CREATOR = new SafeParcelCreator<>(zzbe[]::new,
            v -> new zzbe((String) v[1], Double.longBitsToDouble(SafeParcelCreator.longOf(v[2])),
                    Double.longBitsToDouble(SafeParcelCreator.longOf(v[3])), SafeParcelCreator.intOf(v[4]),
                    SafeParcelCreator.intOf(v[5])),
            SafeParcelReader::G, SafeParcelReader::c0, SafeParcelReader::c0, SafeParcelReader::Z, SafeParcelReader::Z);

    private final String requestId;
    private final double latitude;
    private final double longitude;
    private final int radiusMeters;
    private final int transitionTypes;

    public zzbe(String requestId, double latitude, double longitude, int radiusMeters, int transitionTypes) {
        this.requestId = requestId;
        this.latitude = latitude;
        this.longitude = longitude;
        this.radiusMeters = radiusMeters;
        this.transitionTypes = transitionTypes;
    }

    public String getRequestId() {
        return requestId;
    }

    @Override
    protected void writeFields(Parcel parcel, int flags) {
        SafeParcelWriter.writeString(parcel, 1, requestId);
        SafeParcelWriter.writeLong(parcel, 2, Double.doubleToLongBits(latitude));
        SafeParcelWriter.writeLong(parcel, 3, Double.doubleToLongBits(longitude));
        SafeParcelWriter.writeInt(parcel, 4, radiusMeters);
        SafeParcelWriter.writeInt(parcel, 5, transitionTypes);
    }
}
