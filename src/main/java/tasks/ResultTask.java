/*
 * Holds the single outcome of an asynchronous call. Every method is synchronized on the task, so a
 * result set on one thread is visible on others. complete is package-private and is called by
 * TaskSource, and only its first call takes effect.
 */
package tasks;

/**
 * The outcome of an asynchronous call: a result or an exception once complete. A TaskSource
 * completes it.
 */
public final class ResultTask<T> {
    private boolean complete;
    private T result;
    private Exception exception;

    synchronized boolean complete(T result, Exception exception) {
        // A second completion is refused and returns false, which keeps the first outcome;
        // TaskSource turns that false into an exception, or returns it from trySetResult.
        if (complete) {
            return false;
        }
        this.complete = true;
        this.result = result;
        this.exception = exception;
        return true;
    }

    public synchronized boolean isComplete() {
        return complete;
    }

    public synchronized boolean isSuccessful() {
        return complete && exception == null;
    }

    /**
     * Throws before completion, and after a failure it wraps the stored exception in an
     * IllegalStateException instead of returning null.
     */
    public synchronized T getResult() {
        if (!complete) {
            throw new IllegalStateException("Task is not yet complete");
        }
        if (exception != null) {
            throw new IllegalStateException(exception);
        }
        return result;
    }

    /**
     * Returns null both before completion and after success, so use isComplete to tell the two
     * cases apart.
     */
    public synchronized Exception getException() {
        return exception;
    }
}
