package vision.logging;

/**
 * The fields DetectorEventEncoder writes; an Object field is a nested record or a plain value.
 */
public record DetectorEvent(Long durationMs, Object detectorOptions, Integer eventType, Integer errorCode) {
}
