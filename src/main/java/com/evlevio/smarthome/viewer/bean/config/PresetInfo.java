/*
 * Groups a preset support flag, a watch preset ID and time, the preset list, a cruise ability code
 * with its CruiseBean list, and a ptz ability code, and passes them through Parcels. clone copies
 * both lists one level deep, so edits to the copy's lists do not reach the original. The Parcel
 * constructor and writeToParcel share one field order, and the reader always allocates both lists
 * before filling them.
 */
package com.evlevio.smarthome.viewer.bean.config;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class PresetInfo implements Parcelable, Cloneable {

    public static final Creator<PresetInfo> CREATOR = new Creator<PresetInfo>() {
        @Override
        public PresetInfo createFromParcel(Parcel source) {
            return new PresetInfo(source);
        }

        @Override
        public PresetInfo[] newArray(int size) {
            return new PresetInfo[size];
        }
    };
    private boolean supportPreset;  // 是否支持预置位
    private int watchPresetId;  // 看守位ID
    private int watchTime;  // 看守时间
    private List<PresetBean> presetList;
    private int cruiseAbility;
    private List<CruiseBean> cruiseList;
    private int ptzAbility;

    public PresetInfo() {
    }

    /**
     * Object.clone alone would leave both lists shared, so this method builds new ones. Each
     * PresetBean is replaced by its own shallow clone, and each CruiseBean by the result of its
     * clone. A null source list is iterated as empty and the copy's field is set back to null, so
     * null stays null while an empty list becomes a new empty list. For example, a presetList
     * holding two presets yields a fresh list holding two cloned presets.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        PresetInfo clone = (PresetInfo) super.clone();

        List<PresetBean> newPresetList = new ArrayList<>();
        for (PresetBean p : presetList != null ? presetList : new ArrayList<PresetBean>()) {
            newPresetList.add(p.clone());
        }

        List<CruiseBean> newCruiseList = new ArrayList<>();
        for (CruiseBean c : cruiseList != null ? cruiseList : new ArrayList<CruiseBean>()) {
            newCruiseList.add((CruiseBean) c.clone());
        }

        clone.setPresetList(presetList != null ? newPresetList : null);
        clone.setCruiseList(cruiseList != null ? newCruiseList : null);
        return clone;
    }

    public int getCruiseAbility() {
        return cruiseAbility;
    }

    public List<CruiseBean> getCruiseList() {
        return cruiseList;
    }

    public List<PresetBean> getPresetList() {
        return presetList;
    }

    public int getPtzAbility() {
        return ptzAbility;
    }

    public int getWatchPresetId() {
        return watchPresetId;
    }

    public int getWatchTime() {
        return watchTime;
    }

    public boolean isSupportPreset() {
        return supportPreset;
    }

    public void setCruiseAbility(int cruiseAbility) {
        this.cruiseAbility = cruiseAbility;
    }

    public void setCruiseList(List<CruiseBean> cruiseList) {
        this.cruiseList = cruiseList;
    }

    public void setPresetList(List<PresetBean> presetList) {
        this.presetList = presetList;
    }

    public void setSupportPreset(boolean supportPreset) {
        this.supportPreset = supportPreset;
    }

    public void setWatchPresetId(int watchPresetId) {
        this.watchPresetId = watchPresetId;
    }

    public void setWatchTime(int watchTime) {
        this.watchTime = watchTime;
    }

    @Override
    public String toString() {
        return "PresetInfo{" +
                "supportPreset=" + supportPreset +
                ", watchPresetId=" + watchPresetId +
                ", watchTime=" + watchTime +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes supportPreset as one byte. Both lists go through writeList before cruiseAbility
        // and ptzAbility, and the constructor must read in this same order.
        dest.writeByte(this.supportPreset ? (byte) 1 : (byte) 0);
        dest.writeInt(this.watchPresetId);
        dest.writeInt(this.watchTime);
        dest.writeList(this.presetList);
        dest.writeList(this.cruiseList);
        dest.writeInt(this.cruiseAbility);
        dest.writeInt(this.ptzAbility);
    }

    public PresetInfo(Parcel in) {
        this.supportPreset = in.readByte() != 0;
        this.watchPresetId = in.readInt();
        this.watchTime = in.readInt();
        // Each list is created before readList fills it, so a bean rebuilt from a Parcel always
        // has non-null presetList and cruiseList, even when the writer held null.
        this.presetList = new ArrayList<>();
        in.readList(this.presetList, PresetBean.class.getClassLoader());
        this.cruiseList = new ArrayList<>();
        in.readList(this.cruiseList, CruiseBean.class.getClassLoader());
        this.cruiseAbility = in.readInt();
        this.ptzAbility = in.readInt();
    }
}
