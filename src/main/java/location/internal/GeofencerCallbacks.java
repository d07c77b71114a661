/*
 * Declares the three geofencer results a binder peer can report: ids added, ids removed, and
 * removal by pending intent. Each comes with a status code.
 */
package location.internal;

import android.app.PendingIntent;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * Binder callbacks of the geofencer.
 */
public interface GeofencerCallbacks extends IInterface {
    void onAddGeofencesResult(int statusCode, String[] ids) throws RemoteException;

    void onRemoveGeofencesIdsResult(int statusCode, String[] ids) throws RemoteException;

    void onRemoveGeofencesPendingIntentResult(int statusCode, PendingIntent pendingIntent) throws RemoteException;
}
