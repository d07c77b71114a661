package barcode;

import java.util.Iterator;

/**
 * Walks another iterator and yields transform(element) for each of its elements; remove goes to
 * the walked iterator.
 */
public abstract class TransformingIterator implements Iterator {
    private final Iterator backing;

    public TransformingIterator(Iterator backing) {
        this.backing = backing;
    }

    public abstract Object transform(Object obj);

    @Override
    public final boolean hasNext() {
        return backing.hasNext();
    }

    @Override
    public final Object next() {
        return transform(backing.next());
    }

    @Override
    public final void remove() {
        backing.remove();
    }
}
