/*
 * Turns a binder call from the service into the completion of a void task. dispatchTransaction
 * reads a Status from transaction 1 and passes it to onResult, which hands it to
 * StatusTasks.complete with a null result value.
 */
package location.service;

import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.common.api.Status;

import apicall.StatusTasks;
import location.internal.BinderStubBase;
import location.internal.ParcelUtils;
import tasks.TaskSource;

/**
 * Status callback of an activity call: the service's status (transaction 1) completes the task.
 */
public class ActivityTransitionCallback extends BinderStubBase implements com.google.android.gms.common.api.internal.d_2 {
    private final TaskSource<Void> taskSource;

    public ActivityTransitionCallback(TaskSource<Void> taskSource) {
        super("com.google.android.gms.common.api.internal.IStatusCallback");
        this.taskSource = taskSource;
    }

    @Override
    public final void onResult(Status status) {
        // The same TaskSource is completed by every status this callback receives, so a second
        // status reaches a task that is already complete.
        StatusTasks.complete(status, null, taskSource);
    }

    @Override
    public final boolean dispatchTransaction(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        // Codes other than 1 carry no Status and are reported as not handled by returning false.
        if (code != 1) {
            return false;
        }
        // Reads the Status with its CREATOR before dispatching, so the data parcel must begin at
        // that Status.
        onResult(ParcelUtils.readParcelable(data, Status.CREATOR));
        return true;
    }
}
