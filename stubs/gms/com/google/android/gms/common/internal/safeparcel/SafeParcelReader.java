package com.google.android.gms.common.internal.safeparcel;

import android.os.BadParcelableException;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * Stand-in (stubs/gms) for the Play services SafeParcel reader, under the short member names the
 * barcode parcel creators call. A SafeParcel object starts with a header int whose low 16 bits are
 * 20293, then its size in bytes; each field starts with a header int, the field id in its low 16
 * bits and the value's size in its high 16 bits (0xFFFF there: the size follows as an int). A
 * variable-size field of size 0 reads as null.
 */
public final class SafeParcelReader {
    private SafeParcelReader() {
    }

    /** Reads a field header. */
    public static int X(Parcel parcel) {
        return parcel.readInt();
    }

    /** The field id of a field header. */
    public static int O(int header) {
        return header & 0xFFFF;
    }

    /** Reads an object header and gives the position where the object ends. */
    public static int i0(Parcel parcel) {
        int header = parcel.readInt();
        int size = (header & 0xFFFF0000) != 0xFFFF0000 ? header >>> 16 : parcel.readInt();
        int start = parcel.dataPosition();
        if ((header & 0xFFFF) != 20293 || size < 0 || start + size > parcel.dataSize()) {
            throw new BadParcelableException("No SafeParcel object at " + start + " (header 0x" + Integer.toHexString(header) + ")");
        }
        return start + size;
    }

    /** Checks that reading stopped at the object's end. */
    public static void N(Parcel parcel, int end) {
        if (parcel.dataPosition() != end) {
            throw new BadParcelableException("Read to " + parcel.dataPosition() + ", the object ends at " + end);
        }
    }

    /** Steps over a field. */
    public static void h0(Parcel parcel, int header) {
        int size = (header & 0xFFFF0000) != 0xFFFF0000 ? header >>> 16 : parcel.readInt();
        parcel.setDataPosition(parcel.dataPosition() + size);
    }

    /** Reads an int field. */
    public static int Z(Parcel parcel, int header) {
        if ((header & 0xFFFF0000) == 0xFFFF0000) {
            parcel.readInt();
        }
        return parcel.readInt();
    }

    /** Reads a boolean field. */
    public static boolean P(Parcel parcel, int header) {
        return Z(parcel, header) != 0;
    }

    /** Reads a String field. */
    public static String G(Parcel parcel, int header) {
        int size = (header & 0xFFFF0000) != 0xFFFF0000 ? header >>> 16 : parcel.readInt();
        int start = parcel.dataPosition();
        if (size == 0) {
            return null;
        }
        String value = parcel.readString();
        parcel.setDataPosition(start + size);
        return value;
    }

    /** Reads a byte array field. */
    public static byte[] h(Parcel parcel, int header) {
        int size = (header & 0xFFFF0000) != 0xFFFF0000 ? header >>> 16 : parcel.readInt();
        int start = parcel.dataPosition();
        if (size == 0) {
            return null;
        }
        byte[] value = parcel.createByteArray();
        parcel.setDataPosition(start + size);
        return value;
    }

    /** Reads an array field of Parcelables made by the creator (null elements stay null). */
    public static <T> T[] K(Parcel parcel, int header, Parcelable.Creator<T> creator) {
        int size = (header & 0xFFFF0000) != 0xFFFF0000 ? header >>> 16 : parcel.readInt();
        int start = parcel.dataPosition();
        if (size == 0) {
            return null;
        }
        T[] value = parcel.createTypedArray(creator);
        parcel.setDataPosition(start + size);
        return value;
    }

    /** Reads a Parcelable field made by the creator. */
    public static <T extends Parcelable> T C(Parcel parcel, int header, Parcelable.Creator<T> creator) {
        int size = (header & 0xFFFF0000) != 0xFFFF0000 ? header >>> 16 : parcel.readInt();
        int start = parcel.dataPosition();
        if (size == 0) {
            return null;
        }
        T value = creator.createFromParcel(parcel);
        parcel.setDataPosition(start + size);
        return value;
    }
}
