/*
 * Parcelable (x, y) int point. writeToParcel writes x then y, and the Parcel constructor reads
 * them back in that same order, so the two must change together.
 */
package com.evlevio.smarthome.viewer.bean.config;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 电子围栏坐标点 (x, y)，FenceInfoBean parcels its point list with it.
 */
public class FencePointBean implements Parcelable {
    public static final Creator<FencePointBean> CREATOR = new Creator<FencePointBean>() {
        @Override
        public FencePointBean createFromParcel(Parcel in) {
            return new FencePointBean(in);
        }

        @Override
        public FencePointBean[] newArray(int size) {
            return new FencePointBean[size];
        }
    };

    private int x;

    private int y;

    public FencePointBean() {
    }

    public FencePointBean(Parcel in) {
        // Reads must mirror writeToParcel: swapping these two lines would swap x and y on every
        // round trip, so (3, 7) would come back as (7, 3).
        x = in.readInt();
        y = in.readInt();
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    public void setX(int x) {
        this.x = x;
    }

    public void setY(int y) {
        this.y = y;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(x);
        dest.writeInt(y);
    }
}
