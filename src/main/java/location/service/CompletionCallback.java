package location.service;

/**
 * Told when the service ends a location update request.
 */
public interface CompletionCallback {
    void onComplete();
}
