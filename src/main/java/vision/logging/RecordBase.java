/*
 * Both equals and hashCode throw NullPointerException whenever called; the class has no state.
 */
package vision.logging;

import androidx.annotation.Nullable;

public final class RecordBase {
    @Override
    public final boolean equals(@Nullable Object obj) {
        throw null;
    }

    @Override
    public final int hashCode() {
        throw null;
    }
}
