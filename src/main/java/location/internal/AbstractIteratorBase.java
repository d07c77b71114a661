/*
 * Base for read-only iterators: remove is final and always throws UnsupportedOperationException.
 */
package location.internal;

import java.util.Iterator;

/**
 * An iterator that cannot remove.
 */
public abstract class AbstractIteratorBase<E> implements Iterator<E> {
    @Deprecated
    @Override
    public final void remove() {
        throw new UnsupportedOperationException();
    }
}
