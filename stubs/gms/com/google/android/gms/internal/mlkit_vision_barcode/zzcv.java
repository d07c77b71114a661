// Stand-in: an ML Kit barcode type that the barcode request builders and ScanOptions only hold.
package com.google.android.gms.internal.mlkit_vision_barcode;

public final class zzcv {
}
