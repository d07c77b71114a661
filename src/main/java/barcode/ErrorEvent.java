package barcode;

/**
 * The fields ErrorEventEncoder writes.
 */
public record ErrorEvent(Integer errorCode) {
}
