package barcode;

import java.util.Iterator;
import java.util.Map;

/**
 * Expects every element to be a Map.Entry; any other element throws ClassCastException.
 */
public final class KeyIterator extends TransformingIterator {
    public KeyIterator(Iterator it) {
        super(it);
    }

    // Yields the key of each map entry
    @Override
    public final Object transform(Object obj) {
        return ((Map.Entry) obj).getKey();
    }
}
