/*
 * Stand-in (stubs/gms) for a request to add geofences: the geofences, the initial trigger, a tag
 * and the caller's attribution tag (o), a SafeParcel (1 geofences, 2 trigger, 3 tag,
 * 4 attribution tag) that the tree's GeofencingRequestCreator reads.
 */
package com.google.android.gms.location;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;
import com.google.android.gms.internal.location.zzbe;

import java.util.List;

import location.service.GeofencingRequestCreator;

public final class GeofencingRequest extends AbstractSafeParcelable {
    public static final Parcelable.Creator<GeofencingRequest> CREATOR = new GeofencingRequestCreator();

    private final List<zzbe> geofences;
    private final int initialTrigger;
    private final String tag;
    private final String contextAttributionTag;

    public GeofencingRequest(List<zzbe> geofences, int initialTrigger, String tag, String contextAttributionTag) {
        this.geofences = geofences;
        this.initialTrigger = initialTrigger;
        this.tag = tag;
        this.contextAttributionTag = contextAttributionTag;
    }

    /** This request with the given attribution tag. */
    public GeofencingRequest o(String attributionTag) {
        return new GeofencingRequest(geofences, initialTrigger, tag, attributionTag);
    }

    public List<zzbe> getGeofences() {
        return geofences;
    }

    @Override
    protected void writeFields(Parcel parcel, int flags) {
        SafeParcelWriter.writeTypedList(parcel, 1, geofences);
        SafeParcelWriter.writeInt(parcel, 2, initialTrigger);
        SafeParcelWriter.writeString(parcel, 3, tag);
        SafeParcelWriter.writeString(parcel, 4, contextAttributionTag);
    }
}
