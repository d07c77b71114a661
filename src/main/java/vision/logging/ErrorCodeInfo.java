package vision.logging;

/**
 * The fields ErrorCodeEncoder writes.
 */
public record ErrorCodeInfo(Integer errorCode) {
}
