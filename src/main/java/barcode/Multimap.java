package barcode;

import java.util.Map;
import java.util.Set;

import javax.annotation.CheckForNull;

/**
 * A map from keys to collections of values; asMap() shows it as a map of collections.
 */
public interface Multimap {
    boolean put(Object key, Object value);

    Map asMap();

    Set keys();

    boolean containsEntry(@CheckForNull Object key, @CheckForNull Object value);

    boolean removeEntry(@CheckForNull Object key, @CheckForNull Object value);
}
