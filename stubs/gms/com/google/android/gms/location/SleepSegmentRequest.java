/*
 * Stand-in (stubs/gms) for a request of sleep segment updates, a SafeParcel (1 user preferences,
 * 2 requested data type) that the tree's SleepSegmentRequestCreator reads.
 */
package com.google.android.gms.location;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

import java.util.List;

import location.service.SleepSegmentRequestCreator;

/**
 * Unlike Play services, this stub has no getDefaultSleepSegmentRequest(), and its constructor also
 * takes the preference list.
 */
public final class SleepSegmentRequest extends AbstractSafeParcelable {
    public static final Parcelable.Creator<SleepSegmentRequest> CREATOR = new SleepSegmentRequestCreator();

    private final List<zzbx> preferences;
    private final int requestedDataType;

    public SleepSegmentRequest(List<zzbx> preferences, int requestedDataType) {
        this.preferences = preferences;
        this.requestedDataType = requestedDataType;
    }

    @Override
    protected void writeFields(Parcel parcel, int flags) {
        SafeParcelWriter.writeTypedList(parcel, 1, preferences);
        SafeParcelWriter.writeInt(parcel, 2, requestedDataType);
    }
}
