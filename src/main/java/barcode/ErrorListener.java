package barcode;

/**
 * The listener the request builders carry; no caller calls it.
 */
public interface ErrorListener {
}
