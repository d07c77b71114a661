/*
 * Checks that two parcel creators rebuild objects from SafeParcel-encoded data, and that two
 * request builders hand back exactly what was set on them. Each parcel test writes a header with
 * SafeParcelWriter, writes fields tagged by id, closes the header, rewinds the parcel to position
 * 0 and then reads through a creator, so the reading side must walk the same header and ids. The
 * builder test compares by identity, so the built objects hold the very references that were
 * passed in.
 */
package barcode;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Point;
import android.os.Parcel;

import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;
import com.google.android.gms.internal.mlkit_vision_barcode.zzcv;
import com.google.android.gms.internal.mlkit_vision_barcode.zzoq;
import com.google.android.gms.internal.mlkit_vision_barcode.zzpj;
import com.google.android.gms.internal.mlkit_vision_barcode.zzvc;
import com.google.android.gms.internal.mlkit_vision_barcode.zzvd;
import com.google.android.gms.internal.mlkit_vision_barcode.zzvj;
import com.google.android.gms.internal.mlkit_vision_barcode.zzvl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BarcodeParcelsTest {

    @Test
    public void aBarcodeParcelIsReadBackFieldByFieldSkippingUnknownIds() {
        Parcel parcel = Parcel.obtain();
        // The returned start position is what finishObjectHeader needs to write the object's total
        // length back into the header; the reader uses that length to know where the object ends.
        int start = SafeParcelWriter.beginObjectHeader(parcel);
        SafeParcelWriter.writeInt(parcel, 1, 256);
        SafeParcelWriter.writeString(parcel, 2, "shown");
        SafeParcelWriter.writeString(parcel, 3, "raw");
        SafeParcelWriter.writeByteArray(parcel, 4, new byte[] {1, 2, 3});
        SafeParcelWriter.writeTypedArray(parcel, 5, new Point[] {new Point(1, 2), new Point(30, 40)}, 0);
        // An id the creator does not know, placed between known ones: it must be skipped by its
        // size, so 7 lands in no field and reading resumes at id 6.
        SafeParcelWriter.writeInt(parcel, 99, 7);
        SafeParcelWriter.writeInt(parcel, 6, 8);
        SafeParcelWriter.writeParcelable(parcel, 7, new zzvc(), 0);
        // Ids 7 and 12 carry nested objects; no id is written for phone, so that field keeps its
        // default null, as asserted below.
        SafeParcelWriter.writeParcelable(parcel, 12, new zzvd(), 0);
        SafeParcelWriter.finishObjectHeader(parcel, start);
        // Writing left the position at the end; without rewinding, the creator would start reading
        // past the data.
        parcel.setDataPosition(0);

        zzvj barcode = (zzvj) new BarcodeParcelCreator().createFromParcel(parcel);

        assertEquals(256, barcode.format);
        assertEquals("shown", barcode.displayValue);
        assertEquals("raw", barcode.rawValue);
        assertArrayEquals(new byte[] {1, 2, 3}, barcode.rawBytes);
        assertArrayEquals(new Point[] {new Point(1, 2), new Point(30, 40)}, barcode.cornerPoints);
        assertEquals(8, barcode.valueType);
        assertNotNull(barcode.email);
        assertNotNull(barcode.geoPoint);
        assertNull(barcode.phone);
        // Position equal to size shows the creator consumed the whole object, the skipped id and
        // nested objects included, and stopped exactly at its end.
        assertEquals(parcel.dataSize(), parcel.dataPosition());
        parcel.recycle();
    }

    @Test
    public void scanFlagsAreReadBackAndAbsentOnesStayFalse() {
        Parcel parcel = Parcel.obtain();
        int start = SafeParcelWriter.beginObjectHeader(parcel);
        // Id 2 is written before id 1, so the creator must pick fields by id, not by order.
        SafeParcelWriter.writeBoolean(parcel, 2, true);
        SafeParcelWriter.writeInt(parcel, 1, 42);
        SafeParcelWriter.finishObjectHeader(parcel, start);
        // A second object follows right after the first in the same parcel; it reads correctly
        // only if the first read stops at its own end.
        start = SafeParcelWriter.beginObjectHeader(parcel);
        SafeParcelWriter.writeInt(parcel, 1, 5);
        SafeParcelWriter.finishObjectHeader(parcel, start);
        parcel.setDataPosition(0);

        ScanFlagsParcelCreator creator = new ScanFlagsParcelCreator();
        zzvl first = (zzvl) creator.createFromParcel(parcel);
        zzvl second = (zzvl) creator.createFromParcel(parcel);

        assertEquals(42, first.value);
        assertTrue(first.flag);
        assertEquals(5, second.value);
        assertEquals(false, second.flag);
        parcel.recycle();
    }

    @Test
    public void theRequestBuildersBuildWhatWasSet() {
        zzcv primary = new zzcv();
        zzcv secondary = new zzcv();
        ErrorListener listener = new ErrorListener() {};
        OptionsSource source = new OptionsSource();
        source.format = new zzoq();
        source.maxCount = 3;
        ScanOptions options = new ScanOptions(source, null);
        DecoderConfig config = new DecoderConfig();

        ScanRequest scan = new ScanRequestBuilder().setPrimaryOptions(primary).setSecondaryOptions(secondary)
                .setOptions(options).setConfig(config).setListener(listener).build();
        zzpj resultConfig = new zzpj();
        BarcodeRequest result = new ResultBuilder().setPrimaryOptions(primary).setConfig(resultConfig).setEnabled(true)
                .setListener(listener).build();

        assertSame(primary, scan.primaryOptions);
        assertSame(secondary, scan.secondaryOptions);
        assertSame(config, scan.config);
        assertSame(listener, scan.listener);
        assertEquals(new ScanOptions(source, null), scan.options);
        assertSame(source.format, scan.options.getFormat());
        assertEquals(Integer.valueOf(3), scan.options.getMaxCount());
        assertSame(primary, result.primaryOptions);
        assertNull(result.secondaryOptions);
        assertSame(resultConfig, result.config);
        assertSame(listener, result.listener);
        assertEquals(Boolean.TRUE, result.enabled);
    }
}
