/*
 * Marks add and set deprecated and makes both throw UnsupportedOperationException, so subclasses
 * supply only the navigation methods.
 */
package location.internal;

import java.util.ListIterator;

/**
 * A ListIterator that supports neither add nor set.
 */
public abstract class UnmodifiableListItr<E> extends AbstractIteratorBase<E> implements ListIterator<E> {

    @Deprecated
    @Override
    public final void add(E object) {
        throw new UnsupportedOperationException();
    }

    @Deprecated
    @Override
    public final void set(E object) {
        throw new UnsupportedOperationException();
    }
}
