/*
 * Stand-in (stubs/gms) for the four ints of a sleep segment preference, a SafeParcel (fields 1-4)
 * that the tree's FourIntCreator reads.
 */
package com.google.android.gms.location;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

import location.service.FourIntCreator;

public final class zzbx extends AbstractSafeParcelable {
    public static final Parcelable.Creator<zzbx> CREATOR = new FourIntCreator();

    private final int[] values;

    public zzbx(int a, int b, int c, int d) {
        this.values = new int[] {a, b, c, d};
    }

    @Override
    protected void writeFields(Parcel parcel, int flags) {
        for (int i = 0; i < values.length; i++) {
            SafeParcelWriter.writeInt(parcel, i + 1, values[i]);
        }
    }
}
