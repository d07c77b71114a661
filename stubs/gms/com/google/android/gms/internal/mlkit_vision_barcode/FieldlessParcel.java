// Stand-in (ML Kit's barcode parcels are not served under these names): a SafeParcelable whose
// fields no caller reads. It writes an empty SafeParcel object, and its creator reads an object's
// header and steps over all its fields.
package com.google.android.gms.internal.mlkit_vision_barcode;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

import java.util.function.IntFunction;
import java.util.function.Supplier;

public abstract class FieldlessParcel implements Parcelable {

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        SafeParcelWriter.finishObjectHeader(parcel, SafeParcelWriter.beginObjectHeader(parcel));
    }

    static <T extends FieldlessParcel> Parcelable.Creator<T> creator(Supplier<T> make, IntFunction<T[]> array) {
        return new Parcelable.Creator<T>() {
            @Override
            public T createFromParcel(Parcel parcel) {
                int end = SafeParcelReader.i0(parcel);
                while (parcel.dataPosition() < end) {
                    SafeParcelReader.h0(parcel, SafeParcelReader.X(parcel));
                }
                SafeParcelReader.N(parcel, end);
                return make.get();
            }

            @Override
            public T[] newArray(int size) {
                return array.apply(size);
            }
        };
    }
}
