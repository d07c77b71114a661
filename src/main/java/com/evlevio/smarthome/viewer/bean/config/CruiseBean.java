/*
 * Cruise-path element with no fields of its own. Parcelling writes nothing and the Parcel
 * constructor reads nothing, so both sides stay in step, and CREATOR rebuilds each entry as a
 * fresh empty instance.
 */
package com.evlevio.smarthome.viewer.bean.config;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 巡航路径。PresetInfo parcels it in its cruise list and clones each entry.
 */
public class CruiseBean implements Parcelable, Cloneable {
    public static final Creator<CruiseBean> CREATOR = new Creator<CruiseBean>() {
        @Override
        public CruiseBean createFromParcel(Parcel in) {
            return new CruiseBean(in);
        }

        @Override
        public CruiseBean[] newArray(int size) {
            return new CruiseBean[size];
        }
    };

    public CruiseBean() {
    }

    public CruiseBean(Parcel in) {
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        // Object.clone gives a shallow field-by-field copy, and declaring Cloneable is what keeps
        // it from throwing.
        return super.clone();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }
}
