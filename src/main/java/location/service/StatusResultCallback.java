/*
 * Completes a Void TaskSource from a status reply. a hands the status to StatusTasks.complete with
 * a null result value, and b always fails the task.
 */
package location.service;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Status;

import apicall.StatusTasks;
import tasks.TaskSource;

public final class StatusResultCallback implements com.google.android.gms.common.api.internal.a_2.b_2 {

    public final TaskSource<Void> taskSource;

    public StatusResultCallback(TaskSource<Void> taskSource) {
        this.taskSource = taskSource;
    }

    /**
     * obj must be a Status; any other type throws ClassCastException.
     */
    @Override
    public final void a(Object obj) {
        StatusTasks.complete((Status) obj, null, this.taskSource);
    }

    @Override
    public final void b(Status status) {
        this.taskSource.setException(new ApiException(status));
    }
}
