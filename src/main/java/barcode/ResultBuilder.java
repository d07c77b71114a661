/*
 * Gathers two option objects, a config, an error listener and an enabled flag through chainable
 * setters. Each setter stores one field and returns the same builder, and build then hands the
 * builder itself to a new BarcodeRequest. The static methods return each field of a given builder.
 * Any field that is never set stays null, including enabled, which is a Boolean object and not a
 * primitive.
 */
package barcode;

import com.google.android.gms.internal.mlkit_vision_barcode.zzcv;
import com.google.android.gms.internal.mlkit_vision_barcode.zzpj;

public final class ResultBuilder {
    public zzcv primaryOptions;
    public zzcv secondaryOptions;
    public zzpj config;
    public ErrorListener listener;
    public Boolean enabled;

    /**
     * Static accessors that take the builder as an argument and return its field as it is, with no
     * defaults.
     */
    public static zzcv primaryOptionsOf(ResultBuilder builder) {
        return builder.primaryOptions;
    }

    public static zzcv secondaryOptionsOf(ResultBuilder builder) {
        return builder.secondaryOptions;
    }

    public static zzpj configOf(ResultBuilder builder) {
        return builder.config;
    }

    public static ErrorListener listenerOf(ResultBuilder builder) {
        return builder.listener;
    }

    public static Boolean enabledOf(ResultBuilder builder) {
        return builder.enabled;
    }

    public final ResultBuilder setPrimaryOptions(zzcv primaryOptions) {
        this.primaryOptions = primaryOptions;
        return this;
    }

    public final ResultBuilder setSecondaryOptions(zzcv secondaryOptions) {
        this.secondaryOptions = secondaryOptions;
        return this;
    }

    public final ResultBuilder setConfig(zzpj config) {
        this.config = config;
        return this;
    }

    public final ResultBuilder setEnabled(Boolean enabled) {
        this.enabled = enabled;
        return this;
    }

    public final ResultBuilder setListener(ErrorListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * Each call creates a new BarcodeRequest from the builder's current fields; nothing is checked
     * for null here.
     */
    public final BarcodeRequest build() {
        return new BarcodeRequest(this, null);
    }
}
