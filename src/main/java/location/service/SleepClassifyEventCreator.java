/*
 * Parcelable.Creator that rebuilds a SleepClassifyEvent from eight ints and one boolean. It reads
 * until the position reaches the end value from i0, keeps one local per key, calls N, and
 * constructs the event.
 */
package location.service;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.location.SleepClassifyEvent;

public final class SleepClassifyEventCreator implements Parcelable.Creator {
    @Override
    public final Object[] newArray(int n) {
        return new SleepClassifyEvent[n];
    }

    @Override
    public final Object createFromParcel(Parcel parcel) {
        int end = SafeParcelReader.i0(parcel);
        int n2 = 0;
        int n = 0;
        int n3 = 0;
        int n4 = 0;
        int n6 = 0;
        int n5 = 0;
        int n7 = 0;
        boolean flag = false;
        int n8 = 0;
        while (parcel.dataPosition() < end) {
            int header = SafeParcelReader.X(parcel);
            // The local names do not follow the keys. Key 1 fills n2, key 2 fills n, key 5 fills
            // n6, key 6 fills n5, and keys 3, 4, 7 and 9 fill n3, n4, n7 and n8. Key 8 is the
            // boolean and goes through P. Missing keys leave 0 or false, a repeated key
            // overwrites, and other keys go to h0.
            switch (SafeParcelReader.O(header)) {
                default: {
                    SafeParcelReader.h0(parcel, header);
                    break;
                }
                case 9: {
                    n8 = SafeParcelReader.Z(parcel, header);
                    break;
                }
                case 8: {
                    flag = SafeParcelReader.P(parcel, header);
                    break;
                }
                case 7: {
                    n7 = SafeParcelReader.Z(parcel, header);
                    break;
                }
                case 6: {
                    n5 = SafeParcelReader.Z(parcel, header);
                    break;
                }
                case 5: {
                    n6 = SafeParcelReader.Z(parcel, header);
                    break;
                }
                case 4: {
                    n4 = SafeParcelReader.Z(parcel, header);
                    break;
                }
                case 3: {
                    n3 = SafeParcelReader.Z(parcel, header);
                    break;
                }
                case 2: {
                    n = SafeParcelReader.Z(parcel, header);
                    break;
                }
                case 1: {
                    n2 = SafeParcelReader.Z(parcel, header);
                    break;
                }
            }
        }
        SafeParcelReader.N(parcel, end);
        // Arguments are in key order 1 to 9: n2, n, n3, n4, n6, n5, n7, flag, n8. Swapping n5 and
        // n6 here would exchange the values of keys 5 and 6.
        return new SleepClassifyEvent(n2, n, n3, n4, n6, n5, n7, flag, n8);
    }

}
