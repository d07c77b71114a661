/*
 * Rebuilds a zzvj from a Parcel in the SafeParcelable id-per-field layout. Each header read from
 * the parcel selects one of fifteen slots, filled with an int, a string, a byte array, a Point
 * array or one of nine nested objects read through their own CREATORs. Ids that never appear leave
 * their slot at its default. The object is built only once the read position has reached the end
 * position taken at the start.
 */
package barcode;

import android.graphics.Point;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.internal.mlkit_vision_barcode.zzuz;
import com.google.android.gms.internal.mlkit_vision_barcode.zzva;
import com.google.android.gms.internal.mlkit_vision_barcode.zzvb;
import com.google.android.gms.internal.mlkit_vision_barcode.zzvc;
import com.google.android.gms.internal.mlkit_vision_barcode.zzvd;
import com.google.android.gms.internal.mlkit_vision_barcode.zzvf;
import com.google.android.gms.internal.mlkit_vision_barcode.zzvg;
import com.google.android.gms.internal.mlkit_vision_barcode.zzvh;
import com.google.android.gms.internal.mlkit_vision_barcode.zzvi;
import com.google.android.gms.internal.mlkit_vision_barcode.zzvj;

public final class BarcodeParcelCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        // end is the position where this object's data stops; the loop runs only while the
        // parcel's position is below it.
        int end = SafeParcelReader.i0(parcel);
        // Defaults apply when an id is missing: 0 for fields 1 and 6, and null for every other
        // field.
        int field1 = 0;
        String field2 = null;
        String field3 = null;
        byte[] field4 = null;
        Point[] field5 = null;
        int field6 = 0;
        zzvc field7 = null;
        zzvf field8 = null;
        zzvg field9 = null;
        zzvi field10 = null;
        zzvh field11 = null;
        zzvd field12 = null;
        zzuz field13 = null;
        zzva field14 = null;
        zzvb field15 = null;
        // Read fields by id until the end of the object; unknown ids are skipped
        while (parcel.dataPosition() < end) {
            int header = SafeParcelReader.X(parcel);
            // The id taken from the header picks the slot, and the same header goes back to the
            // reader along with the parcel to read that field's value.
            switch (SafeParcelReader.O(header)) {
                case 1:
                    field1 = SafeParcelReader.Z(parcel, header);
                    continue;
                case 2:
                    field2 = SafeParcelReader.G(parcel, header);
                    continue;
                case 3:
                    field3 = SafeParcelReader.G(parcel, header);
                    continue;
                case 4:
                    field4 = SafeParcelReader.h(parcel, header);
                    continue;
                case 5:
                    field5 = SafeParcelReader.K(parcel, header, Point.CREATOR);
                    continue;
                case 6:
                    field6 = SafeParcelReader.Z(parcel, header);
                    continue;
                case 7:
                    // Ids 7 to 15 are nested objects, each read with its own class's CREATOR; note
                    // that ids 10 and 11 map to zzvi and zzvh, in that order.
                    field7 = SafeParcelReader.C(parcel, header, zzvc.CREATOR);
                    continue;
                case 8:
                    field8 = SafeParcelReader.C(parcel, header, zzvf.CREATOR);
                    continue;
                case 9:
                    field9 = SafeParcelReader.C(parcel, header, zzvg.CREATOR);
                    continue;
                case 10:
                    field10 = SafeParcelReader.C(parcel, header, zzvi.CREATOR);
                    continue;
                case 11:
                    field11 = SafeParcelReader.C(parcel, header, zzvh.CREATOR);
                    continue;
                case 12:
                    field12 = SafeParcelReader.C(parcel, header, zzvd.CREATOR);
                    continue;
                case 13:
                    field13 = SafeParcelReader.C(parcel, header, zzuz.CREATOR);
                    continue;
                case 14:
                    field14 = SafeParcelReader.C(parcel, header, zzva.CREATOR);
                    continue;
                case 15:
                    field15 = SafeParcelReader.C(parcel, header, zzvb.CREATOR);
                    continue;
                default:
                    SafeParcelReader.h0(parcel, header);
                    continue;
            }
        }
        SafeParcelReader.N(parcel, end);
        // Arguments follow ids 1 to 15 in order, so the constructor's parameter order must match
        // the cases above; if an id repeats, the last value read wins.
        return new zzvj(field1, field2, field3, field4, field5, field6, field7, field8, field9, field10, field11, field12, field13, field14, field15);
    }

    @Override
    public final Object[] newArray(int i) {
        // The Android framework calls this to allocate a typed array of the given length, with
        // every element null.
        return new zzvj[i];
    }
}
