/*
 * A snapshot of a ResultBuilder taken at construction. The constructor copies the builder's two
 * zzcv options, its zzpj config, its listener and its Boolean enabled flag into final fields
 * through ResultBuilder's static accessors. Only the references are copied, so the objects stay
 * shared, but reassigning a builder field later does not reach this request.
 */
package barcode;

import com.google.android.gms.internal.mlkit_vision_barcode.zzcv;
import com.google.android.gms.internal.mlkit_vision_barcode.zzpj;

/**
 * What a ResultBuilder held when build() was called.
 */
public final class BarcodeRequest {
    public final zzcv primaryOptions;
    public final zzcv secondaryOptions;
    public final zzpj config;
    public final ErrorListener listener;
    public final Boolean enabled;

    public BarcodeRequest(ResultBuilder builder, Holder unused) {
        this.primaryOptions = ResultBuilder.primaryOptionsOf(builder);
        this.secondaryOptions = ResultBuilder.secondaryOptionsOf(builder);
        this.config = ResultBuilder.configOf(builder);
        this.listener = ResultBuilder.listenerOf(builder);
        this.enabled = ResultBuilder.enabledOf(builder);
    }
}
