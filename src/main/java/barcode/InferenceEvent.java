package barcode;

/**
 * The fields InferenceEventEncoder writes; an Object field is a nested record or a plain value.
 */
public record InferenceEvent(Object inferenceCommonLogEvent, Object options, Object imageInfo) {
}
