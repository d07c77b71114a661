/*
 * Completion callback that finishes its TaskSource with a null result, using trySetResult rather
 * than setResult.
 */
package location.service;

import tasks.TaskSource;

public final class CompleteWithNullCallback implements CompletionCallback {
    public final TaskSource taskSource;

    public CompleteWithNullCallback(TaskSource taskSource) {
        this.taskSource = taskSource;
    }

    @Override
    public final void onComplete() {
        this.taskSource.trySetResult(null);
    }
}
