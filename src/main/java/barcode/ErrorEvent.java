package barcode;

/**
 * The value ErrorEventEncoder encodes.
 */
public final class ErrorEvent {
}
