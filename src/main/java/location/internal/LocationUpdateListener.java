package location.internal;

import android.os.IInterface;
import android.os.RemoteException;

import com.google.android.gms.internal.location.zzaa;

/**
 * Binder callback the service tells the outcome of a location update call (transaction 1) and the
 * end of an update request (transaction 2).
 */
public interface LocationUpdateListener extends IInterface {
    void onResponse(zzaa response) throws RemoteException;

    void zzc() throws RemoteException;
}
