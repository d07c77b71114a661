// Stand-in: the barcode encoders' proto field-number builder, the same as vision's (a(number), then b()).
package com.google.android.gms.internal.mlkit_vision_barcode;

public final class b_2 extends com.google.android.gms.internal.mlkit_vision_common.a_2 {
}
