/*
 * Presents a window of length elements of a parent zzbs, starting at offset, without copying
 * anything. Reads add offset to the index and go to the parent, and the backing array is shared.
 */
package location.internal;

import com.google.android.gms.internal.location.zzbs;

/**
 * A view of a range of another zzbs list.
 */
public final class ImmutableSubList extends zzbs {
   public final transient int length;
   public final transient int offset;
   public final zzbs parentList;

   public ImmutableSubList(zzbs parentList, int offset, int length) {
      this.parentList = parentList;
      this.offset = offset;
      this.length = length;
   }

   @Override
   public final Object get(int index) {
      // The check is against length, not the parent's size, so an index past the window throws
      // even when the parent holds it. With offset 2 and length 3, index 1 reads parent index 3,
      // and index 3 throws.
      Preconditions.checkElementIndex(index, this.length, "index");
      return parentList.get(index + this.offset);
   }

   @Override
   public final int size() {
      return this.length;
   }

   @Override
   public final Object[] zzb() {
      return this.parentList.zzb();
   }

   @Override
   public final int zzc() {
      return this.parentList.zzc() + this.offset;
   }

   @Override
   public final int zzd() {
      // The end bound is the start bound plus length. A parent start of 0, offset 2 and length 3
      // give 2 and 5.
      return this.parentList.zzc() + this.offset + this.length;
   }

   @Override
   public final boolean zzf() {
      return true;
   }

   @Override
   public final zzbs subList(int startIndex, int endIndex) {
      Preconditions.checkPositionIndexes(startIndex, endIndex, this.length);
      zzbs parentList = this.parentList;
      int i = this.offset;
      // Shifts the bounds into parent coordinates, so the new sublist is taken straight from the
      // parent rather than nested inside this view.
      return parentList.subList(startIndex + i, endIndex + i);
   }
}
