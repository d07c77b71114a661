/*
 * Stand-in (stubs/gms) for one sleep classification, a SafeParcel (ints 1-7, 8 a flag, 9 an int)
 * that the tree's SleepClassifyEventCreator reads.
 */
package com.google.android.gms.location;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

import location.service.SleepClassifyEventCreator;

/**
 * Unlike Play services, this stub has no getters such as getConfidence() or getTimestampMillis();
 * its values only go to the parcel.
 */
public final class SleepClassifyEvent extends AbstractSafeParcelable {
    public static final Parcelable.Creator<SleepClassifyEvent> CREATOR = new SleepClassifyEventCreator();

    private final int[] values;
    private final boolean flag;
    private final int last;

    public SleepClassifyEvent(int timestampSec, int confidence, int motion, int light, int noise,
            int lightDiff, int nightOrDay, boolean flag, int presenceType) {
        this.values = new int[] {timestampSec, confidence, motion, light, noise, lightDiff, nightOrDay};
        this.flag = flag;
        this.last = presenceType;
    }

    @Override
    protected void writeFields(Parcel parcel, int flags) {
        for (int i = 0; i < values.length; i++) {
            SafeParcelWriter.writeInt(parcel, i + 1, values[i]);
        }
        SafeParcelWriter.writeBoolean(parcel, 8, flag);
        SafeParcelWriter.writeInt(parcel, 9, last);
    }
}
