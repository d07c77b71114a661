/*
 * Stand-in (stubs/gms) for the Play services call status: a status code (0 and below succeed),
 * a message and an optional resolution intent, under the short member names the tree calls
 * (f success, x isSuccess, s hasResolution). Written as a SafeParcel (1 code, 2 message,
 * 3 resolution).
 */
package com.google.android.gms.common.api;

import android.app.PendingIntent;
import android.os.Parcel;

import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelCreator;
import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

import api.CallResult;

public final class Status extends AbstractSafeParcelable implements CallResult {
    public static final Status f = new Status(0, null, null);

    public static final Creator<Status> CREATOR = new SafeParcelCreator<>(Status[]::new,
            v -> new Status(SafeParcelCreator.intOf(v[1]), (String) v[2], (PendingIntent) v[3]),
            SafeParcelReader::Z, SafeParcelReader::G, (p, h) -> SafeParcelReader.C(p, h, PendingIntent.CREATOR));

    private final int statusCode;
    private final String statusMessage;
    private final PendingIntent resolution;

    public Status(int statusCode, String statusMessage, PendingIntent resolution) {
        this.statusCode = statusCode;
        this.statusMessage = statusMessage;
        this.resolution = resolution;
    }

    public boolean x() {
        return statusCode <= 0;
    }

    public boolean s() {
        return resolution != null;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public PendingIntent getResolution() {
        return resolution;
    }

    @Override
    public String toString() {
        return "Status{statusCode=" + statusCode + ", message=" + statusMessage + "}";
    }

    @Override
    protected void writeFields(Parcel parcel, int flags) {
        SafeParcelWriter.writeInt(parcel, 1, statusCode);
        SafeParcelWriter.writeString(parcel, 2, statusMessage);
        SafeParcelWriter.writeParcelable(parcel, 3, resolution, flags);
    }
}
