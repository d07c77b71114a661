/*
 * Rebuilds a zzl from a safe-parcel stream. A version, a zzj request and two binders are read by
 * field id and passed to the zzl constructor in id order.
 */
package location.internal;

import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.internal.location.zzj;
import com.google.android.gms.internal.location.zzl;

public final class LocationUpdateRequestCreator implements Parcelable.Creator {
  @Override
  public final Object createFromParcel(Parcel parcel) {
    int count = SafeParcelReader.i0(parcel);
    zzj internalRequest = null;
    IBinder listenerBinder = null;
    IBinder flushBinder = null;
    // Stays 1 when id 1 is absent, while the request and both binders stay null when their ids are
    // missing.
    int version = 1;
    while (parcel.dataPosition() < count) {
      int field = SafeParcelReader.X(parcel);
      switch (SafeParcelReader.O(field)) {
        case 1:
          version = SafeParcelReader.Z(parcel, field);
          break;
        case 2:
          internalRequest = SafeParcelReader.C(parcel, field, zzj.CREATOR);
          break;
        case 3:
          listenerBinder = SafeParcelReader.Y(parcel, field);
          break;
        case 4:
          flushBinder = SafeParcelReader.Y(parcel, field);
          break;
        default:
          SafeParcelReader.h0(parcel, field);
          break;
      }
    }
    SafeParcelReader.N(parcel, count);
    // Arguments follow ids 1 to 4, the same order as the zzl(2, null, resultCallback, null) built
    // in LocationClient.removeAllListeners.
    return new zzl(version, internalRequest, listenerBinder, flushBinder);
  }

  @Override
  public final Object[] newArray(int size) {
    return new zzl[size];
  }
}
