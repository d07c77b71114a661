/*
 * Stand-in (stubs/gms) for the creator of a SafeParcel object: reads field id N with the N-th
 * field reader (unknown ids are skipped) and builds the object from the values by id (absent ones
 * null; intOf, longOf and boolOf give 0 or false for those).
 */
package com.google.android.gms.common.internal.safeparcel;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.function.Function;
import java.util.function.IntFunction;

public final class SafeParcelCreator<T> implements Parcelable.Creator<T> {
    /** Reads one field's value after its header. */
    public interface FieldReader {
        Object read(Parcel parcel, int header);
    }

    private final IntFunction<T[]> arrays;
    private final Function<Object[], T> build;
    private final FieldReader[] fields;

    public SafeParcelCreator(IntFunction<T[]> arrays, Function<Object[], T> build, FieldReader... fields) {
        this.arrays = arrays;
        this.build = build;
        this.fields = fields;
    }

    @Override
    public T createFromParcel(Parcel parcel) {
        int end = SafeParcelReader.i0(parcel);
        Object[] values = new Object[fields.length + 1];
        while (parcel.dataPosition() < end) {
            int header = SafeParcelReader.X(parcel);
            int id = SafeParcelReader.O(header);
            if (id >= 1 && id <= fields.length) {
                values[id] = fields[id - 1].read(parcel, header);
            } else {
                SafeParcelReader.h0(parcel, header);
            }
        }
        SafeParcelReader.N(parcel, end);
        return build.apply(values);
    }

    @Override
    public T[] newArray(int size) {
        return arrays.apply(size);
    }

    public static int intOf(Object value) {
        return value == null ? 0 : (Integer) value;
    }

    public static long longOf(Object value) {
        return value == null ? 0L : (Long) value;
    }

    public static boolean boolOf(Object value) {
        return value != null && (Boolean) value;
    }
}
