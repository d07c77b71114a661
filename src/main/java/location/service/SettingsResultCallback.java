/*
 * Turns the service's reply to a settings check into a task outcome. a handles a delivered
 * LocationSettingsResult by inspecting its status, and b handles a bare failure Status.
 */
package location.service;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationSettingsResult;

import tasks.TaskSource;

public final class SettingsResultCallback implements com.google.android.gms.common.api.internal.a_2.b_2 {
    public final TaskSource<LocationSettingsResultWrapper> taskSource;

    public SettingsResultCallback(TaskSource<LocationSettingsResultWrapper> taskSource) {
        this.taskSource = taskSource;
    }

    /**
     * Reads the status through f(). When status.x() is true the task succeeds with a wrapped
     * result. Otherwise, when status.s() is true, it fails with ResolvableApiException, a subclass
     * of ApiException that carries the status. In all remaining cases it fails with a plain
     * ApiException.
     */
    @Override
    public final void a(Object obj){
        LocationSettingsResult locationSettingsResult = (LocationSettingsResult) obj;
        Status status = locationSettingsResult.f();
        if (status.x()) {
            this.taskSource.setResult(new LocationSettingsResultWrapper(locationSettingsResult));
        } else if (status.s()) {
            this.taskSource.setException(new ResolvableApiException(status));
        } else {
            this.taskSource.setException(new ApiException(status));
        }
    }

    /**
     * A bare Status always fails the task with ApiException, never ResolvableApiException.
     */
    @Override
    public final void b(Status status) {
        this.taskSource.setException(new ApiException(status));
    }
}
