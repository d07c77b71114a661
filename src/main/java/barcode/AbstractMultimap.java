/*
 * Gives a multimap base whose equals, hashCode and toString all work through the map returned by
 * asMap, so two multimaps are equal when those maps are equal. Each of the three views is built by
 * a subclass create method on first request and kept in a transient field for later calls.
 * containsEntry and removeEntry also go through asMap.
 */
package barcode;

import java.util.Collection;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import javax.annotation.CheckForNull;

public abstract class AbstractMultimap implements Multimap {
    // Views are created lazily and cached
    @CheckForNull
    private transient Collection valuesCache;
    @CheckForNull
    private transient Set keysCache;
    @CheckForNull
    private transient Map asMapCache;

    /**
     * Any Multimap, of whatever subclass, is compared by its asMap view; an object that is not a
     * Multimap is never equal.
     */
    @Override
    public final boolean equals(@CheckForNull Object obj) {
        boolean result;
        if (obj == this) {
            return true;
        }
        if (obj instanceof Multimap) {
            result = asMap().equals(((Multimap) obj).asMap());
        } else {
            result = false;
        }
        return result;
    }

    @Override
    public final int hashCode() {
        return asMap().hashCode();
    }

    @Override
    public final String toString() {
        return asMap().toString();
    }

    @Override
    public boolean put(Object key, Object value) {
        // throw null raises a NullPointerException, so a subclass that accepts entries has to
        // override put.
        throw null;
    }

    /**
     * The first call stores the created view and later calls return that same object; since the
     * field is transient, a deserialized instance builds its views again.
     */
    public final Collection values() {
        Collection collection = this.valuesCache;
        if (collection == null) {
            collection = createValues();
            this.valuesCache = collection;
        }
        return collection;
    }

    @Override
    public final Map asMap() {
        Map map = this.asMapCache;
        if (map == null) {
            map = createAsMap();
            this.asMapCache = map;
        }
        return map;
    }

    @Override
    public final Set keys() {
        Set set = this.keysCache;
        if (set == null) {
            set = createKeySet();
            this.keysCache = set;
        }
        return set;
    }

    @Override
    public final boolean containsEntry(@CheckForNull Object key, @CheckForNull Object value) {
        // A key with no collection in the map gives false instead of failing; the cast requires
        // asMap to return a CollectionMap.
        Collection collection = ((CollectionMap) asMap()).get(key);
        return collection != null && collection.contains(value);
    }

    @Override
    public final boolean removeEntry(@CheckForNull Object key, @CheckForNull Object value) {
        // Returns false for an absent key; otherwise the result is whatever remove on that key's
        // collection reports.
        Collection collection = ((CollectionMap) asMap()).get(key);
        return collection != null && collection.remove(value);
    }

    /**
     * Subclasses supply the views here; the getters above call these methods only when their field
     * is still null.
     */
    public abstract Map createAsMap();

    public abstract Set createKeySet();

    public abstract Collection createValues();

    public abstract Iterator entryIterator();
}
