/*
 * Stand-in (stubs/gms) for the client request sent under transaction 74, a SafeParcel
 * (2 intent, 3 tag).
 */
package com.google.android.gms.location;

import android.app.PendingIntent;
import android.os.Parcel;

import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

public final class zzbq extends AbstractSafeParcelable {
    private final PendingIntent pendingIntent;
    private final String tag;

    public zzbq(PendingIntent pendingIntent, String tag) {
        this.pendingIntent = pendingIntent;
        this.tag = tag;
    }

    @Override
    protected void writeFields(Parcel parcel, int flags) {
        SafeParcelWriter.writeParcelable(parcel, 2, pendingIntent, flags);
        SafeParcelWriter.writeString(parcel, 3, tag);
    }
}
