/*
 * Rebuilds a zzvl from a Parcel holding two fields: id 1 is read as an int and id 2 as a boolean.
 * If an id is missing, its value stays 0 or false.
 */
package barcode;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.internal.mlkit_vision_barcode.zzvl;

public final class ScanFlagsParcelCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        int end = SafeParcelReader.i0(parcel);
        boolean field2 = false;
        int field1 = 0;
        // Read fields by id until the end of the object; unknown ids are skipped
        while (parcel.dataPosition() < end) {
            int header = SafeParcelReader.X(parcel);
            int fieldId = SafeParcelReader.O(header);
            // Ids other than 1 and 2 take the middle branch, so only id 2 reaches the boolean
            // read; a repeated id overwrites the earlier value.
            if (fieldId == 1) {
                field1 = SafeParcelReader.Z(parcel, header);
            } else if (fieldId != 2) {
                SafeParcelReader.h0(parcel, header);
            } else {
                field2 = SafeParcelReader.P(parcel, header);
            }
        }
        SafeParcelReader.N(parcel, end);
        // The constructor takes the int for id 1 first and then the boolean for id 2, even though
        // the locals are declared in the other order.
        return new zzvl(field1, field2);
    }

    @Override
    public final Object[] newArray(int i) {
        return new zzvl[i];
    }
}
