// Stand-in: one of the nested parcels of ML Kit's barcode parcel (zzvj), read by BarcodeParcelCreator.
package com.google.android.gms.internal.mlkit_vision_barcode;

public final class zzvb extends FieldlessParcel {
    public static final Creator<zzvb> CREATOR = creator(zzvb::new, zzvb[]::new);
}
