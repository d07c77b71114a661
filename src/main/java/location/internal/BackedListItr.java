/*
 * Iterates a zzbs list in both directions: it hands each index to the list's get, while
 * IndexedListItr tracks the cursor against the size read at construction.
 */
package location.internal;

import com.google.android.gms.internal.location.zzbs;

/**
 * A ListIterator over the elements of a zzbs list.
 */
public final class BackedListItr<E> extends IndexedListItr<E> {
    public final zzbs<E> backingList;

    public BackedListItr(zzbs<E> backingList, int position) {
        super(backingList.size(), position);
        this.backingList = backingList;
    }

    @Override
    public final E getElementAt(int position) {
        return backingList.get(position);
    }
}
