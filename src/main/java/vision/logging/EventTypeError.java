package vision.logging;

/**
 * The fields EventTypeErrorEncoder writes.
 */
public record EventTypeError(Integer eventType, Integer errorCode) {
}
