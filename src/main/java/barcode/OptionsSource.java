package barcode;

import com.google.android.gms.internal.mlkit_vision_barcode.zzoq;

/**
 * The values a ScanOptions is made from: format and maxCount, null until set.
 */
public final class OptionsSource {
    public zzoq format;
    public Integer maxCount;

    public static zzoq formatOf(OptionsSource source) {
        return source.format;
    }

    public static Integer maxCountOf(OptionsSource source) {
        return source.maxCount;
    }
}
