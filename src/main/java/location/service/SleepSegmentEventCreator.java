/*
 * Parcelable.Creator that rebuilds a SleepSegmentEvent from two long and three int values. It
 * reads until the position reaches the end value from i0, fills one local per key, calls N with
 * that end, and constructs the event.
 */
package location.service;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.location.SleepSegmentEvent;

public final class SleepSegmentEventCreator implements Parcelable.Creator {
    @Override
    public final Object[] newArray(int n) {
        return new SleepSegmentEvent[n];
    }

    @Override
    public final Object createFromParcel(Parcel parcel) {
        int end = SafeParcelReader.i0(parcel);
        long c0 = 0L;
        long c1 = 0L;
        int n = 0;
        int n2 = 0;
        int n3 = 0;
        while (parcel.dataPosition() < end) {
            final int header = SafeParcelReader.X(parcel);
            // Keys 1 and 2 are read with c0 into the longs c0 and c1, and keys 3 to 5 with Z into
            // n, n2 and n3. That is the constructor's argument order. Missing keys leave 0,
            // repeats overwrite, and other keys go to h0.
            switch (SafeParcelReader.O(header)) {
                default: {
                    SafeParcelReader.h0(parcel, header);
                    break;
                }
                case 5: {
                    n3 = SafeParcelReader.Z(parcel, header);
                    break;
                }
                case 4: {
                    n2 = SafeParcelReader.Z(parcel, header);
                    break;
                }
                case 3: {
                    n = SafeParcelReader.Z(parcel, header);
                    break;
                }
                case 2: {
                    c1 = SafeParcelReader.c0(parcel, header);
                    break;
                }
                case 1: {
                    c0 = SafeParcelReader.c0(parcel, header);
                    break;
                }
            }
        }
        SafeParcelReader.N(parcel, end);
        return new SleepSegmentEvent(c0, c1, n, n2, n3);
    }
}
