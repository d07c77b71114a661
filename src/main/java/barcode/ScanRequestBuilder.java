/*
 * Gathers two option objects, a ScanOptions, a DecoderConfig and an error listener through
 * chainable setters. Each setter assigns one field and returns the same builder, and build hands
 * the builder itself to a new ScanRequest. The static methods return each field of a given
 * builder. Fields never set stay null, and unlike ResultBuilder this builder has no enabled flag.
 */
package barcode;

import com.google.android.gms.internal.mlkit_vision_barcode.zzcv;

public final class ScanRequestBuilder {
    public zzcv primaryOptions;
    public zzcv secondaryOptions;
    public ScanOptions options;
    public DecoderConfig config;
    public ErrorListener listener;

    /**
     * Static accessors that take the builder as an argument and return its field unchanged, null
     * if it was never set.
     */
    public static zzcv primaryOptionsOf(ScanRequestBuilder builder) {
        return builder.primaryOptions;
    }

    public static zzcv secondaryOptionsOf(ScanRequestBuilder builder) {
        return builder.secondaryOptions;
    }

    public static ScanOptions optionsOf(ScanRequestBuilder builder) {
        return builder.options;
    }

    public static DecoderConfig configOf(ScanRequestBuilder builder) {
        return builder.config;
    }

    public static ErrorListener listenerOf(ScanRequestBuilder builder) {
        return builder.listener;
    }

    public final ScanRequestBuilder setPrimaryOptions(zzcv primaryOptions) {
        this.primaryOptions = primaryOptions;
        return this;
    }

    public final ScanRequestBuilder setSecondaryOptions(zzcv secondaryOptions) {
        this.secondaryOptions = secondaryOptions;
        return this;
    }

    public final ScanRequestBuilder setOptions(ScanOptions options) {
        this.options = options;
        return this;
    }

    public final ScanRequestBuilder setConfig(DecoderConfig config) {
        this.config = config;
        return this;
    }

    public final ScanRequestBuilder setListener(ErrorListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * Each call creates a new ScanRequest from the current fields; no field is checked for null
     * before the call.
     */
    public final ScanRequest build() {
        return new ScanRequest(this, null);
    }
}
