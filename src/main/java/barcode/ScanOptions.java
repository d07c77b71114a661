/*
 * Holds a format and a maximum count copied from an OptionsSource at construction, while timeout
 * and enabled are always null. equals compares format and maxCount with another ScanOptions.
 * hashCode is computed from those two plus two nulls, so neither method ever reads timeout or
 * enabled.
 */
package barcode;

import androidx.annotation.Nullable;

import com.google.android.gms.internal.mlkit_vision_barcode.zzfg;
import com.google.android.gms.internal.mlkit_vision_barcode.zzoq;

public final class ScanOptions {
    public final Integer timeout;
    public final Boolean enabled;
    public final zzoq format;
    public final Integer maxCount;

    /**
     * Only the first argument is read; both stored values come from static OptionsSource accessors
     * applied to it.
     */
    public ScanOptions(OptionsSource booleanAutoOptions, EmptyMarker extra) {
        this.format = OptionsSource.formatOf(booleanAutoOptions);
        this.maxCount = OptionsSource.maxCountOf(booleanAutoOptions);
        this.timeout = null;
        this.enabled = null;
    }

    @Nullable
    @zzfg(zza = 1)
    public final zzoq getFormat() {
        return this.format;
    }

    @Nullable
    @zzfg(zza = 2)
    public final Integer getMaxCount() {
        return this.maxCount;
    }

    @Override
    public final boolean equals(@Nullable Object o) {
        if (o == this) {
            return true;
        }
        if (!(o instanceof ScanOptions)) {
            return false;
        }
        ScanOptions other = (ScanOptions) o;
        if (!mc.q_2.b(this.format, other.format) || !mc.q_2.b(this.maxCount, other.maxCount)) {
            return false;
        }
        if (!mc.q_2.b(null, null)) {
            return false;
        }
        if (!mc.q_2.b(null, null)) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // The hash inputs are format, maxCount and two null values, in that order.
        zzoq format = this.format;
        Integer maxCount = this.maxCount;
        return mc.q_2.c(format, maxCount, null, null);
    }
}
