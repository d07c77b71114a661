// Stand-in: ML Kit's two-field scan flags parcel, as ScanFlagsParcelCreator builds it.
package com.google.android.gms.internal.mlkit_vision_barcode;

public final class zzvl {
    public final int value;
    public final boolean flag;

    public zzvl(int value, boolean flag) {
        this.value = value;
        this.flag = flag;
    }
}
