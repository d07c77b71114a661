// Stand-in: ML Kit's field-number annotation on the getters of barcode ScanOptions.
package com.google.android.gms.internal.mlkit_vision_barcode;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface zzfg {
    int zza();
}
