/*
 * Parcelable preset position carrying only the zoom factor z. writeToParcel writes one double and
 * the Parcel constructor reads one double, so a new field must be added at the same place on both
 * sides.
 */
package com.evlevio.smarthome.viewer.bean.config;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 预置点位置，PresetBean parcels it with writeParcelable.
 */
public class PresetPointBean implements Parcelable {
    public static final Creator<PresetPointBean> CREATOR = new Creator<PresetPointBean>() {
        @Override
        public PresetPointBean createFromParcel(Parcel in) {
            return new PresetPointBean(in);
        }

        @Override
        public PresetPointBean[] newArray(int size) {
            return new PresetPointBean[size];
        }
    };

    /**
     * 变焦倍数
     */
    private double z;

    /**
     * Leaves z at 0.0, so a point that is never set parcels and returns as 0.0.
     */
    public PresetPointBean() {
    }

    public PresetPointBean(Parcel in) {
        z = in.readDouble();
    }

    public double getZ() {
        return z;
    }

    public void setZ(double z) {
        this.z = z;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeDouble(z);
    }
}
