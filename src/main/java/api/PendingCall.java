package api;

/**
 * A call whose result comes later.
 */
public interface PendingCall<R extends CallResult> {
}
