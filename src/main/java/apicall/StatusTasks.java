package apicall;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Status;

import tasks.TaskSource;

/**
 * Completes a task from a service status: the value when it succeeded, else an ApiException.
 */
public final class StatusTasks {
    private StatusTasks() {
    }

    public static <R> void complete(Status status, R value, TaskSource<R> taskSource) {
        if (status.x()) {
            taskSource.setResult(value);
        } else {
            taskSource.setException(new ApiException(status));
        }
    }
}
