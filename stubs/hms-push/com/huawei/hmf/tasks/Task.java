// Stand-in for HMS Core's Task (the Huawei push SDK is not served): the outcome of a request the
// stand-in has already carried out; a listener added to it hears that outcome at once.
package com.huawei.hmf.tasks;

public final class Task<TResult> {
    private final Exception exception;

    /** A finished task: failed with exception, or successful when it is null. */
    public Task(Exception exception) {
        this.exception = exception;
    }

    public Task<TResult> addOnCompleteListener(OnCompleteListener<TResult> listener) {
        listener.onComplete(this);
        return this;
    }

    public boolean isSuccessful() {
        return exception == null;
    }

    public Exception getException() {
        return exception;
    }
}
