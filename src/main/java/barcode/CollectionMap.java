package barcode;

import java.util.AbstractMap;
import java.util.Collection;
import java.util.Map;
import java.util.Set;

import javax.annotation.CheckForNull;

/**
 * The asMap() view of a multimap: each key with the collection of its values, read through to the
 * backing map.
 */
public class CollectionMap extends AbstractMap<Object, Collection> {
    private final Map<Object, Collection> backing;

    public CollectionMap(Map<Object, Collection> backing) {
        this.backing = backing;
    }

    @Override
    @CheckForNull
    public Collection get(@CheckForNull Object key) {
        return backing.get(key);
    }

    @Override
    public Set<Map.Entry<Object, Collection>> entrySet() {
        return backing.entrySet();
    }
}
