// Stand-in: ML Kit's field-number annotation on the getters of DetectionEvent.
package com.google.android.gms.internal.mlkit_vision_common;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface zzai {
    int zza();
}
