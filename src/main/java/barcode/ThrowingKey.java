/*
 * Its equals and hashCode both throw NullPointerException, so an instance can never be compared or
 * hashed.
 */
package barcode;

import androidx.annotation.Nullable;

public final class ThrowingKey {
    @Override
    public final boolean equals(@Nullable Object obj) {
        throw null;
    }

    @Override
    public final int hashCode() {
        throw null;
    }
}
