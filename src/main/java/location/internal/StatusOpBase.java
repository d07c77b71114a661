package location.internal;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.c_2;

import api.CallResult;
import location.service.LocationTaskResultCallback;

/**
 * Task whose result for a status is that status itself.
 */
public abstract class StatusOpBase extends LocationTaskResultCallback {
    public StatusOpBase(c_2 locationClient) {
        super(locationClient);
    }

    /**
     * A Status is itself a CallResult, so the status is returned unchanged as the result.
     */
    @Override
    public final CallResult k(Status status) {
        return status;
    }
}
