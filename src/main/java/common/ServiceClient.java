package common;

import android.os.DeadObjectException;
import android.os.IInterface;

/**
 * A client whose connected service can be fetched.
 */
public interface ServiceClient {
    IInterface getService() throws DeadObjectException;
}
