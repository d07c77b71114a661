package barcode;

/**
 * The decoder settings a ScanRequest carries; no caller reads into them.
 */
public final class DecoderConfig {
}
