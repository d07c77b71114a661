/*
 * Parcelable.Creator that rebuilds a SleepSegmentRequest from a list and one int. It reads until
 * the end value from i0, calls N, and constructs the request.
 */
package location.service;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.location.SleepSegmentRequest;
import com.google.android.gms.location.zzbx;

import java.util.ArrayList;

public final class SleepSegmentRequestCreator implements Parcelable.Creator {
    @Override
    public final Object[] newArray(int n) {
        return new SleepSegmentRequest[n];
    }

    @Override
    public final Object createFromParcel(Parcel parcel) {
        int end = SafeParcelReader.i0(parcel);
        ArrayList list = null;
        int n = 0;
        while (parcel.dataPosition() < end) {
            int header = SafeParcelReader.X(parcel);
            // The if chain covers the same cases as a switch: key 1 builds the list with
            // zzbx.CREATOR, key 2 fills n, and any other key goes to h0. With no key 1, the list
            // passed on is null.
            int fieldId = SafeParcelReader.O(header);
            if (fieldId == 1) {
                list = SafeParcelReader.L(parcel, header, zzbx.CREATOR);
            } else if (fieldId != 2) {
                SafeParcelReader.h0(parcel, header);
            } else {
                n = SafeParcelReader.Z(parcel, header);
            }
        }
        SafeParcelReader.N(parcel, end);
        return new SleepSegmentRequest(list, n);
    }
}
