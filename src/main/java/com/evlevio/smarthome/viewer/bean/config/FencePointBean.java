package com.evlevio.smarthome.viewer.bean.config;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 电子围栏坐标点，FenceInfoBean parcels its point list with it.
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

    public FencePointBean() {
    }

    public FencePointBean(Parcel in) {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }
}
