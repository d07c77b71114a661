package api;

/**
 * The result of an API call (a Status is one).
 */
public interface CallResult {
}
