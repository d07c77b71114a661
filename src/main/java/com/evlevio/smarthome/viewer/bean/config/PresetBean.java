/*
 * Holds one preset: its ID, name, picture ID, a PresetPointBean position, whether it is the watch
 * point and a poll time. These pass through Parcels, with the point written as a nested
 * Parcelable. clone gives the shallow copy that PresetInfo uses when it copies its preset list.
 */
package com.evlevio.smarthome.viewer.bean.config;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

public class PresetBean implements Parcelable, Cloneable {

    public static final Creator<PresetBean> CREATOR = new Creator<PresetBean>() {
        @Override
        public PresetBean createFromParcel(Parcel in) {
            return new PresetBean(in);
        }

        @Override
        public PresetBean[] newArray(int size) {
            return new PresetBean[size];
        }
    };
    private int presetId;
    private String name;
    private String picId;
    private PresetPointBean presetPoint;
    private boolean isWatched;
    private int watchPointPollTime;

    public String getName() {
        return name;
    }

    public String getPicId() {
        return picId;
    }

    public int getPresetId() {
        return presetId;
    }

    public PresetPointBean getPresetPoint() {
        return presetPoint;
    }

    public int getWatchPointPollTime() {
        return watchPointPollTime;
    }

    public boolean isWatched() {
        return isWatched;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPicId(String picId) {
        this.picId = picId;
    }

    public void setPresetId(int presetId) {
        this.presetId = presetId;
    }

    public void setPresetPoint(PresetPointBean presetPoint) {
        this.presetPoint = presetPoint;
    }

    public void setWatchPointPollTime(int watchPointPollTime) {
        this.watchPointPollTime = watchPointPollTime;
    }

    public void setWatched(boolean watched) {
        isWatched = watched;
    }

    @Override
    public String toString() {
        return "PresetBean{" +
                "presetId=" + presetId +
                ", name='" + name + '\'' +
                ", picId='" + picId + '\'' +
                ", presetPoint=" + presetPoint +
                ", isWatched=" + isWatched +
                ", watchPointPollTime=" + watchPointPollTime +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(@NonNull Parcel dest, int flags) {
        dest.writeInt(presetId);
        dest.writeString(name);
        dest.writeString(picId);
        // writeParcelable stores the point's class name along with it, which is why the
        // constructor passes PresetPointBean's class loader to readParcelable. A null point is
        // written and read back as null.
        dest.writeParcelable(presetPoint, flags);
        // Stores isWatched as byte 1 or 0; the constructor reads any non-zero byte as true.
        dest.writeByte((byte) (isWatched ? 1 : 0));
        dest.writeInt(watchPointPollTime);
    }

    public PresetBean() {
        // empty
    }

    public PresetBean(Parcel in) {
        presetId = in.readInt();
        name = in.readString();
        picId = in.readString();
        presetPoint = in.readParcelable(PresetPointBean.class.getClassLoader());
        isWatched = in.readByte() != 0;
        watchPointPollTime = in.readInt();
    }

    /**
     * Object.clone copies each field, so the copy shares the name and picId strings, which are
     * immutable, and the same presetPoint instance, which is mutable. The class implements
     * Cloneable, so the checked exception cannot arise; it is turned into an AssertionError so
     * callers need not handle it.
     */
    @NonNull
    @Override
    public PresetBean clone() {
        PresetBean clone = null;
        try {
            clone = (PresetBean) super.clone();
        } catch (CloneNotSupportedException e) {
            // should not happen
            throw new AssertionError();
        }
        return clone;
    }
}
