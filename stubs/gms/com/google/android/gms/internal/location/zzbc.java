/*
 * Stand-in (stubs/gms) for a location update registration sent under transaction 59: operation
 * (1 request, 2 remove), the request, the listener binder, the intent, the callback binder and the
 * binder told the outcome, a SafeParcel (fields 1-6 in that order).
 */
package com.google.android.gms.internal.location;

import android.app.PendingIntent;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;

import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

public final class zzbc extends AbstractSafeParcelable {
    private final int operation;
    private final zzba request;
    private final IBinder listener;
    private final PendingIntent pendingIntent;
    private final IBinder callback;
    private final IBinder resultCallback;

    public zzbc(int operation, zzba request, IBinder listener, PendingIntent pendingIntent, IBinder callback,
            IBinder resultCallback) {
        this.operation = operation;
        this.request = request;
        this.listener = listener;
        this.pendingIntent = pendingIntent;
        this.callback = callback;
        this.resultCallback = resultCallback;
    }

    private static IBinder binder(IInterface iInterface) {
        return iInterface == null ? null : iInterface.asBinder();
    }

    /** Removes the updates of a listener. */
    public static zzbc l(IInterface listener, IInterface resultCallback) {
        return new zzbc(2, null, binder(listener), null, null, binder(resultCallback));
    }

    /** Requests updates to an intent. */
    public static zzbc m(zzba request, PendingIntent pendingIntent, IInterface resultCallback) {
        return new zzbc(1, request, null, pendingIntent, null, binder(resultCallback));
    }

    /** Removes the updates of a callback. */
    public static zzbc o(IInterface callback, IInterface resultCallback) {
        return new zzbc(2, null, null, null, binder(callback), binder(resultCallback));
    }

    @Override
    protected void writeFields(Parcel parcel, int flags) {
        SafeParcelWriter.writeInt(parcel, 1, operation);
        SafeParcelWriter.writeParcelable(parcel, 2, request, flags);
        SafeParcelWriter.writeIBinder(parcel, 3, listener);
        SafeParcelWriter.writeParcelable(parcel, 4, pendingIntent, flags);
        SafeParcelWriter.writeIBinder(parcel, 5, callback);
        SafeParcelWriter.writeIBinder(parcel, 6, resultCallback);
    }
}
