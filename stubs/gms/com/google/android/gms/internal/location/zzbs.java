/*
 * Stand-in (stubs/gms) for an immutable list over a range of an array: zzb the array, zzc and zzd
 * the range, zzf whether it is a view of a larger list. Its sub lists are the tree's
 * ImmutableSubList and its iterators the tree's BackedListItr.
 */
package com.google.android.gms.internal.location;

import java.util.AbstractList;
import java.util.ListIterator;
import java.util.Objects;

import location.internal.BackedListItr;
import location.internal.ImmutableSubList;

public abstract class zzbs<E> extends AbstractList<E> {
    public abstract Object[] zzb();

    public abstract int zzc();

    public abstract int zzd();

    public abstract boolean zzf();

    @Override
    @SuppressWarnings("unchecked")
    public zzbs<E> subList(int fromIndex, int toIndex) {
        Objects.checkFromToIndex(fromIndex, toIndex, size());
        return new ImmutableSubList(this, fromIndex, toIndex - fromIndex);
    }

    @Override
    public ListIterator<E> listIterator(int index) {
        return new BackedListItr<>(this, index);
    }
}
