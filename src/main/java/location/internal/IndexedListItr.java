/*
 * A bidirectional cursor over a fixed count of elements; subclasses supply each element by index
 * through getElementAt.
 */
package location.internal;

import java.util.NoSuchElementException;

/**
 * A ListIterator over indexed elements that starts at the given position.
 */
public abstract class IndexedListItr<E> extends UnmodifiableListItr<E> {
    /**
     * Fixed at construction, so hasNext never sees later growth of the source.
     */
    public final int size;
    /**
     * This is the index next() returns, and previous() returns position - 1. The guards in next
     * and previous keep it within 0..size.
     */
    public int position;

    public IndexedListItr(int size, int position) {
        // position may equal size, which starts the cursor past the last element.
        Preconditions.checkPositionIndex(position, size, "index");
        this.size = size;
        this.position = position;
    }

    public abstract E getElementAt(int position);

    @Override
    public final boolean hasNext() {
        return this.position < this.size;
    }

    @Override
    public final boolean hasPrevious() {
        return this.position > 0;
    }

    @Override
    public final E next() {
        if (hasNext()) {
            // Reads the current index, then advances. At position 0, next returns element 0 and
            // leaves position 1, so a following previous returns element 0 again.
            return getElementAt(this.position++);
        }
        throw new NoSuchElementException();
    }

    @Override
    public final int nextIndex() {
        return this.position;
    }

    @Override
    public final E previous() {
        if (hasPrevious()) {
            // Steps back first, then reads. From position 1 this returns element 0 and leaves
            // position 0.
            return getElementAt(--this.position);
        }
        throw new NoSuchElementException();
    }

    @Override
    public final int previousIndex() {
        return this.position - 1;
    }
}
