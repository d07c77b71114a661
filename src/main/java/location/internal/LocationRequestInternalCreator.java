/*
 * Rebuilds a zzj from a safe-parcel stream. Field headers are read up to the end position given by
 * SafeParcelReader.i0, fields 1 to 3 are filled by id, and the zzj is built from whatever was
 * read.
 */
package location.internal;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.ClientIdentity;
import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.internal.location.zzj;
import com.google.android.gms.location.zzs;

import java.util.List;

public final class LocationRequestInternalCreator implements Parcelable.Creator {
  @Override
  public final Object createFromParcel(Parcel in) {
    int size = SafeParcelReader.i0(in);
    // Fields 1 and 2 start at zzj.e and zzj.d, so those values are kept when the parcel carries no
    // such id; the tag stays null when id 3 is absent.
    zzs original = zzj.e;
    List<ClientIdentity> originalClients = zzj.d;
    String tag = null;
    while (in.dataPosition() < size) {
      int field = SafeParcelReader.X(in);
      switch (SafeParcelReader.O(field)) {
        case 1:
          original = SafeParcelReader.C(in, field, zzs.CREATOR);
          break;
        case 2:
          originalClients = SafeParcelReader.L(in, field, ClientIdentity.CREATOR);
          break;
        case 3:
          tag = SafeParcelReader.G(in, field);
          break;
        default:
          SafeParcelReader.h0(in, field);
          break;
      }
    }
    SafeParcelReader.N(in, size);
    return new zzj(original, originalClients, tag);
  }

  @Override
  public final Object[] newArray(int size) {
    // The array has the requested length with every slot null.
    return new zzj[size];
  }
}
