/*
 * Stand-in (stubs/gms) for a request of activity transition updates, a SafeParcel (2 tag).
 */
package com.google.android.gms.location;

import android.os.Parcel;

import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

public final class ActivityTransitionRequest extends AbstractSafeParcelable {
    private final String tag;

    public ActivityTransitionRequest(String tag) {
        this.tag = tag;
    }

    @Override
    protected void writeFields(Parcel parcel, int flags) {
        SafeParcelWriter.writeString(parcel, 2, tag);
    }
}
