/*
 * Holds fence-detection settings: the mode, three capability codes and a list of FenceInfoBean
 * regions. They pass through Parcels, with the regions written as a typed list and read back
 * through FenceInfoBean.CREATOR. An instance initializer runs before either constructor body. A
 * bean made with the no-argument constructor therefore starts in FenceModelEnum.INVASION_SIMPLE
 * mode, with the three capability codes at 0 and a null fence list. The Parcel constructor then
 * overwrites all of these values.
 */
package com.evlevio.smarthome.viewer.bean.config;

import android.os.Parcel;
import android.os.Parcelable;

import com.evlevio.smarthome.viewer.constant.FenceModelEnum;

import java.util.List;

public class FenceBean implements Parcelable, Cloneable {
    public static final Creator<FenceBean> CREATOR = new Creator<FenceBean>() {
        @Override
        public FenceBean createFromParcel(Parcel in) {
            return new FenceBean(in);
        }

        @Override
        public FenceBean[] newArray(int size) {
            return new FenceBean[size];
        }
    };
    /**
     * 模式
     */
    private int fenceMode;

    /**
     * 绊线方向
     */
    private int directAbility;

    /**
     * 是否支持电子围栏
     */
    private int fenceAbility;

    /**
     * 是否支持区域
     */
    private int rgnAbility;
    private List<FenceInfoBean> fenceList;

    {
        // Runs before every constructor body. The explicit zeros equal Java's defaults, so the
        // mode assignment is the only change a fresh instance sees.
        fenceMode = FenceModelEnum.INVASION_SIMPLE.intValue();
        directAbility = 0;
        fenceAbility = 0;
        rgnAbility = 0;
    }

    /**
     * Reads the mode, the direction ability, the fence and region abilities and the fence list in
     * the order writeToParcel writes them. Any field not read here keeps the value set by the
     * initializer block.
     */
    public FenceBean(Parcel in) {
        this.fenceMode = in.readInt();
        this.directAbility = in.readInt();
        this.fenceAbility = in.readInt();
        this.rgnAbility = in.readInt();
        this.fenceList = in.createTypedArrayList(FenceInfoBean.CREATOR);
    }

    public int getDirectAbility() {
        return directAbility;
    }

    public List<FenceInfoBean> getFenceList() {
        return fenceList;
    }

    public int getFenceMode() {
        return fenceMode;
    }

    public int getRgnAbility() {
        return rgnAbility;
    }

    /**
     * Only a value of 1 counts as fence support, whereas the direction and region codes are
     * returned raw.
     */
    public boolean isFenceAbility() {
        return fenceAbility == 1;
    }

    public void setDirectAbility(int directAbility) {
        this.directAbility = directAbility;
    }

    public void setFenceAbility(int fenceAbility) {
        this.fenceAbility = fenceAbility;
    }

    public void setFenceList(List<FenceInfoBean> fenceList) {
        this.fenceList = fenceList;
    }

    public void setFenceMode(int fenceMode) {
        this.fenceMode = fenceMode;
    }

    public void setRgnAbility(int rgnAbility) {
        this.rgnAbility = rgnAbility;
    }

    @Override
    public String toString() {
        return "FenceBean{" +
                "fenceMode=" + fenceMode +
                ", directAbility=" + directAbility +
                ", fenceAbility=" + fenceAbility +
                ", rgnAbility=" + rgnAbility +
                ", fenceList=" + fenceList +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes fields in the same order the Parcel constructor reads them, with the list last. A new
     * scalar field must go at the same place on both sides.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(fenceMode);
        dest.writeInt(directAbility);
        dest.writeInt(fenceAbility);
        dest.writeInt(rgnAbility);
        dest.writeTypedList(fenceList);
    }

    public FenceBean() {
    }
}
