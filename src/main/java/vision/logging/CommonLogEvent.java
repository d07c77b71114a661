package vision.logging;

/**
 * The fields CommonLogEventEncoder writes; an Object field is a nested record or a plain value.
 */
public record CommonLogEvent(Object inferenceCommonLogEvent, Object options, Object imageInfo) {
}
