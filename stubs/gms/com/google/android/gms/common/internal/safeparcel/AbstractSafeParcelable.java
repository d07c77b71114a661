/*
 * Stand-in (stubs/gms) for a parcelable written as one SafeParcel object: the object header, the
 * fields the subclass writes, then the object's size.
 */
package com.google.android.gms.common.internal.safeparcel;

import android.os.Parcel;
import android.os.Parcelable;

public abstract class AbstractSafeParcelable implements Parcelable {
    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        int start = SafeParcelWriter.beginObjectHeader(parcel);
        writeFields(parcel, flags);
        SafeParcelWriter.finishObjectHeader(parcel, start);
    }

    protected abstract void writeFields(Parcel parcel, int flags);
}
