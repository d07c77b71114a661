package location.internal;

import android.os.DeadObjectException;

/**
 * Gives the connected service.
 */
public interface ServiceSupplier<T> {
    T getService() throws DeadObjectException;
}
