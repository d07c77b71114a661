/*
 * Stand-in (stubs/gms) for an internal request: the original request, its clients and a tag, a
 * SafeParcel (1-3) that the tree's LocationRequestInternalCreator reads; e and d are the defaults.
 */
package com.google.android.gms.internal.location;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.ClientIdentity;
import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;
import com.google.android.gms.location.zzs;

import java.util.Collections;
import java.util.List;

import location.internal.LocationRequestInternalCreator;

public final class zzj extends AbstractSafeParcelable {
    public static final zzs e = new zzs(0);
    public static final List<ClientIdentity> d = Collections.emptyList();
    public static final Parcelable.Creator<zzj> CREATOR = new LocationRequestInternalCreator();

    private final zzs original;
    private final List<ClientIdentity> clients;
    private final String tag;

    public zzj(zzs original, List<ClientIdentity> clients, String tag) {
        this.original = original;
        this.clients = clients;
        this.tag = tag;
    }

    @Override
    protected void writeFields(Parcel parcel, int flags) {
        SafeParcelWriter.writeParcelable(parcel, 1, original, flags);
        SafeParcelWriter.writeTypedList(parcel, 2, clients);
        SafeParcelWriter.writeString(parcel, 3, tag);
    }
}
