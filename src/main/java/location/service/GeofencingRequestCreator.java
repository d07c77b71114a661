/*
 * Parcelable.Creator that rebuilds a GeofencingRequest from a keyed parcel. It reads until the
 * position reaches the end value from i0, fills one local per key, calls N with that end, and then
 * constructs the request.
 */
package location.service;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.internal.location.zzbe;
import com.google.android.gms.location.GeofencingRequest;

import java.util.ArrayList;

public final class GeofencingRequestCreator implements Parcelable.Creator {
    @Override
    public final Object[] newArray(int n) {
        return new GeofencingRequest[n];
    }

    @Override
    public final Object createFromParcel(Parcel parcel) {
        int end = SafeParcelReader.i0(parcel);
        // s starts as an empty string while list and s2 start as null and n as 0. A parcel without
        // key 3 therefore passes "" for the third constructor argument, but a parcel without key 4
        // passes null for the fourth.
        String s = "";
        ArrayList list = null;
        String s2 = null;

        int n = 0;
        while (parcel.dataPosition() < end) {
            int header = SafeParcelReader.X(parcel);
            // Key 1 fills list using zzbe.CREATOR, key 2 fills n, key 3 fills s and key 4 fills
            // s2, the same order as the constructor arguments. A repeated key overwrites the
            // earlier value, and other keys go to h0.
            switch (SafeParcelReader.O(header)) {
                default:
                    SafeParcelReader.h0(parcel, header);
                    break;

                case 4:
                    s2 = SafeParcelReader.G(parcel, header);
                    break;

                case 3:
                    s = SafeParcelReader.G(parcel, header);
                    break;

                case 2:
                    n = SafeParcelReader.Z(parcel, header);
                    break;

                case 1:
                    list = SafeParcelReader.L(parcel, header, zzbe.CREATOR);
                    break;

            }
        }

        SafeParcelReader.N(parcel, end);
        return new GeofencingRequest(list, n, s, s2);
    }
}
