package tasks;

/**
 * Completes one ResultTask, once: set* throws when it is already complete, trySetResult does not.
 */
public final class TaskSource<T> {
    private final ResultTask<T> task = new ResultTask<>();

    public ResultTask<T> getTask() {
        return task;
    }

    public void setResult(T result) {
        if (!task.complete(result, null)) {
            throw new IllegalStateException("Task is already complete");
        }
    }

    public boolean trySetResult(T result) {
        return task.complete(result, null);
    }

    public void setException(Exception exception) {
        if (!task.complete(null, exception)) {
            throw new IllegalStateException("Task is already complete");
        }
    }
}
