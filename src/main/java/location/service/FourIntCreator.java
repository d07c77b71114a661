/*
 * Parcelable.Creator that rebuilds a zzbx from four int values. createFromParcel reads until the
 * parcel position reaches the end value from i0, fills one local per switch key, calls N with that
 * end, and only then constructs the object.
 */
package location.service;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.location.zzbx;

public final class FourIntCreator implements Parcelable.Creator {
    @Override
    public final Object[] newArray(int n) {
        return new zzbx[n];
    }

    @Override
    public final Object createFromParcel(Parcel parcel) {
        int end = SafeParcelReader.i0(parcel);
        int n = 0;
        int n2 = 0;
        int n3 = 0;
        int n4 = 0;
        // Keys 1 to 4 fill n, n2, n3 and n4, the same order as the constructor arguments. A key
        // that never appears leaves its value at 0, and a repeated key overwrites the earlier
        // value. Any other key goes to h0 before the loop continues. Each case uses continue,
        // which resumes the while loop just as break would here.
        while (parcel.dataPosition() < end) {
            final int header = SafeParcelReader.X(parcel);
            switch (SafeParcelReader.O(header)) {
                default: {
                    SafeParcelReader.h0(parcel, header);
                    continue;
                }
                case 4: {
                    n4 = SafeParcelReader.Z(parcel, header);
                    continue;
                }
                case 3: {
                    n3 = SafeParcelReader.Z(parcel, header);
                    continue;
                }
                case 2: {
                    n2 = SafeParcelReader.Z(parcel, header);
                    continue;
                }
                case 1: {
                    n = SafeParcelReader.Z(parcel, header);
                    continue;
                }
            }
        }
        SafeParcelReader.N(parcel, end);
        return new zzbx(n, n2, n3, n4);
    }
}
