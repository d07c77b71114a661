package api;

/**
 * A call whose result comes later.
 */
public interface PendingCall<R extends CallResult> {
    /** The call's result once it has come. */
    R await();
}
