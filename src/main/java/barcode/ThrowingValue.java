/*
 * Any call to equals or hashCode throws NullPointerException, so this type can't be stored in a
 * hashed collection.
 */
package barcode;

import androidx.annotation.Nullable;

public final class ThrowingValue {
    @Override
    public final boolean equals(@Nullable Object obj) {
        throw null;
    }

    @Override
    public final int hashCode() {
        throw null;
    }
}
