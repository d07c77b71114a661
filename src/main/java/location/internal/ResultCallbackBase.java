/*
 * Decodes calls on the fused-location callback interface. Code 1 reads an optional zzaa, null when
 * its presence int is 0, and passes it to onResponse; code 2 calls zzc. Any other code returns
 * false, so onTransact returns false and writes no reply.
 */
package location.internal;

import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.internal.location.zzaa;

/**
 * Receiving side of LocationUpdateListener: transaction 1 carries the outcome, 2 the end of the
 * request.
 */
public abstract class ResultCallbackBase extends BinderStubBase implements LocationUpdateListener {
    protected ResultCallbackBase() {
        // BinderStubBase enforces this descriptor as the interface token of each call before
        // dispatch.
        super("com.google.android.gms.location.internal.IFusedLocationProviderCallback");
    }

    @Override
    public final boolean dispatchTransaction(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        if (code == 1) {
            onResponse(ParcelUtils.readParcelable(data, zzaa.CREATOR));
            return true;
        } else if (code == 2) {
            zzc();
            return true;
        }
        return false;
    }
}
