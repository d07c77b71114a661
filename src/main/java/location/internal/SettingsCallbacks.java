/*
 * Declares the single callback through which a settings check returns its LocationSettingsResult.
 */
package location.internal;

import android.os.IInterface;
import android.os.RemoteException;

import com.google.android.gms.location.LocationSettingsResult;

public interface SettingsCallbacks extends IInterface {
    void onResult(LocationSettingsResult settingsResult) throws RemoteException;
}
