/*
 * Receives settings-check binder transactions and passes the decoded LocationSettingsResult to
 * onResult.
 */
package location.internal;

import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.location.LocationSettingsResult;

public abstract class SettingsCallbackStub extends BinderStubBase implements SettingsCallbacks {
    public SettingsCallbackStub() {
        super("com.google.android.gms.location.internal.ISettingsCallbacks");
    }

    @Override
    public final boolean dispatchTransaction(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        // Only code 1 is handled: the result is read from the data parcel and passed on, and true
        // is returned. Any other code returns false.
        if(code != 1) {
            return false;
        } else {
            onResult(ParcelUtils.readParcelable(data, LocationSettingsResult.CREATOR));
            return true;
        }
    }
}
