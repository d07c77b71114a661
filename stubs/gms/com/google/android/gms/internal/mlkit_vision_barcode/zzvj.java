// Stand-in: ML Kit's barcode parcel, as BarcodeParcelCreator builds it from fields 1 to 15.
package com.google.android.gms.internal.mlkit_vision_barcode;

import android.graphics.Point;

public final class zzvj {
    public final int format;
    public final String displayValue;
    public final String rawValue;
    public final byte[] rawBytes;
    public final Point[] cornerPoints;
    public final int valueType;
    public final zzvc email;
    public final zzvf phone;
    public final zzvg sms;
    public final zzvi wifi;
    public final zzvh url;
    public final zzvd geoPoint;
    public final zzuz calendarEvent;
    public final zzva contactInfo;
    public final zzvb driverLicense;

    public zzvj(int format, String displayValue, String rawValue, byte[] rawBytes, Point[] cornerPoints, int valueType,
            zzvc email, zzvf phone, zzvg sms, zzvi wifi, zzvh url, zzvd geoPoint, zzuz calendarEvent, zzva contactInfo,
            zzvb driverLicense) {
        this.format = format;
        this.displayValue = displayValue;
        this.rawValue = rawValue;
        this.rawBytes = rawBytes;
        this.cornerPoints = cornerPoints;
        this.valueType = valueType;
        this.email = email;
        this.phone = phone;
        this.sms = sms;
        this.wifi = wifi;
        this.url = url;
        this.geoPoint = geoPoint;
        this.calendarEvent = calendarEvent;
        this.contactInfo = contactInfo;
        this.driverLicense = driverLicense;
    }
}
