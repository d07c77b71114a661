/*
 * Stand-in (stubs/gms) for an update registration sent under transaction 75: operation, internal
 * request and two binders, a SafeParcel (1-4) that the tree's LocationUpdateRequestCreator reads.
 */
package com.google.android.gms.internal.location;

import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

import location.internal.LocationUpdateRequestCreator;

public final class zzl extends AbstractSafeParcelable {
    public static final Parcelable.Creator<zzl> CREATOR = new LocationUpdateRequestCreator();

    private final int operation;
    private final zzj request;
    private final IBinder listener;
    private final IBinder callback;

    public zzl(int operation, zzj request, IBinder listener, IBinder callback) {
        this.operation = operation;
        this.request = request;
        this.listener = listener;
        this.callback = callback;
    }

    @Override
    protected void writeFields(Parcel parcel, int flags) {
        SafeParcelWriter.writeInt(parcel, 1, operation);
        SafeParcelWriter.writeParcelable(parcel, 2, request, flags);
        SafeParcelWriter.writeIBinder(parcel, 3, listener);
        SafeParcelWriter.writeIBinder(parcel, 4, callback);
    }
}
