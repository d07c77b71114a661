package barcode;

/**
 * The value InferenceEventEncoder encodes.
 */
public final class InferenceEvent {
}
