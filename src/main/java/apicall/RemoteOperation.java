package apicall;

import android.os.RemoteException;

/**
 * The remote part of a call: runs against the connected client (first argument) and completes the
 * TaskSource (second argument), now or when the service answers.
 */
public interface RemoteOperation {
    void accept(Object client, Object taskSource) throws RemoteException;
}
