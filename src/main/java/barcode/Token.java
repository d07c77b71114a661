package barcode;

/**
 * What a NodeStrategy is made with; it keeps none.
 */
public final class Token {
}
