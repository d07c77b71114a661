/*
 * Stand-in (stubs/gms) for one sleep segment, a SafeParcel (1 start, 2 end, 3 status,
 * 4 and 5 ints) that the tree's SleepSegmentEventCreator reads.
 */
package com.google.android.gms.location;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

import location.service.SleepSegmentEventCreator;

/**
 * Unlike Play services, this stub has no getters such as getStartTimeMillis() or getStatus(), and
 * no extractEvents(Intent); its fields only go to the parcel.
 */
public final class SleepSegmentEvent extends AbstractSafeParcelable {
    public static final Parcelable.Creator<SleepSegmentEvent> CREATOR = new SleepSegmentEventCreator();

    private final long startTimeMillis;
    private final long endTimeMillis;
    private final int status;
    private final int missingDataDuration;
    private final int detectedDuration;

    public SleepSegmentEvent(long startTimeMillis, long endTimeMillis, int status, int missingDataDuration,
            int detectedDuration) {
        this.startTimeMillis = startTimeMillis;
        this.endTimeMillis = endTimeMillis;
        this.status = status;
        this.missingDataDuration = missingDataDuration;
        this.detectedDuration = detectedDuration;
    }

    @Override
    protected void writeFields(Parcel parcel, int flags) {
        SafeParcelWriter.writeLong(parcel, 1, startTimeMillis);
        SafeParcelWriter.writeLong(parcel, 2, endTimeMillis);
        SafeParcelWriter.writeInt(parcel, 3, status);
        SafeParcelWriter.writeInt(parcel, 4, missingDataDuration);
        SafeParcelWriter.writeInt(parcel, 5, detectedDuration);
    }
}
