package vision.logging;

/**
 * The fields EventErrorEncoder writes.
 */
public record EventError(Integer eventType, Integer errorCode) {
}
