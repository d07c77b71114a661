package request;

/**
 * Starts one request for BaseTask.startRequest and returns its request id (negative when the
 * request did not start).
 */
public interface SecondaryRenderer {

    int onStartRequest();
}
