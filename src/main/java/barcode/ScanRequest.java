/*
 * A snapshot of a ScanRequestBuilder taken at construction. The constructor copies the builder's
 * two zzcv options, its ScanOptions, its DecoderConfig and its listener into final fields through
 * ScanRequestBuilder's static accessors. The referenced objects stay shared with the builder,
 * while later reassignments on the builder are not seen here.
 */
package barcode;

import com.google.android.gms.internal.mlkit_vision_barcode.zzcv;

/**
 * What a ScanRequestBuilder held when build() was called.
 */
public final class ScanRequest {
    public final zzcv primaryOptions;
    public final zzcv secondaryOptions;
    public final ScanOptions options;
    public final DecoderConfig config;
    public final ErrorListener listener;

    public ScanRequest(ScanRequestBuilder builder, Holder unused) {
        this.primaryOptions = ScanRequestBuilder.primaryOptionsOf(builder);
        this.secondaryOptions = ScanRequestBuilder.secondaryOptionsOf(builder);
        this.options = ScanRequestBuilder.optionsOf(builder);
        this.config = ScanRequestBuilder.configOf(builder);
        this.listener = ScanRequestBuilder.listenerOf(builder);
    }
}
