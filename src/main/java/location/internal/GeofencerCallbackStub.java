/*
 * Receives geofencer binder transactions and routes each one to a GeofencerCallbacks method, which
 * concrete subclasses implement.
 */
package location.internal;

import android.app.PendingIntent;
import android.os.Parcel;
import android.os.RemoteException;

public abstract class GeofencerCallbackStub extends BinderStubBase implements GeofencerCallbacks {

    public GeofencerCallbackStub() {
        super("com.google.android.gms.location.internal.IGeofencerCallbacks");
    }

    @Override
    public final boolean dispatchTransaction(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        // Code 1 reports added geofences, code 2 removal by ids, and code 3 removal by pending
        // intent. Each reads the status int first and then its payload, in the order the sender
        // wrote them. Any other code returns false.
        if(code != 1) {
            if(code != 2) {
                if(code != 3) {
                    return false;
                } else {
                    onRemoveGeofencesPendingIntentResult(data.readInt(), ParcelUtils.readParcelable(data, PendingIntent.CREATOR));
                    return true;
                }
            } else {
                onRemoveGeofencesIdsResult(data.readInt(), data.createStringArray());
                return true;
            }
        } else {
            onAddGeofencesResult(data.readInt(), data.createStringArray());
            return true;
        }
    }
}
