/*
 * Describes one fence region by its ID, a direction code and its list of FencePointBean points. It
 * passes through Parcels with the points written as a typed list and rebuilt through
 * FencePointBean.CREATOR. The list-only constructor leaves regionId and direction at 0. @Keep
 * stops the code shrinker from removing or renaming the class.
 */
package com.evlevio.smarthome.viewer.bean.config;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Keep;

import java.util.List;

import kotlinx.parcelize.Parcelize;

@Keep
@Parcelize
public class FenceInfoBean implements Parcelable, Cloneable {
    public static final Creator<FenceInfoBean> CREATOR = new Creator<FenceInfoBean>() {
        @Override
        public FenceInfoBean createFromParcel(Parcel in) {
            return new FenceInfoBean(in);
        }

        @Override
        public FenceInfoBean[] newArray(int size) {
            return new FenceInfoBean[size];
        }
    };

    /**
     * 区域ID
     */
    private int regionId;

    /**
     * 方向
     */
    private int direction;
    private List<FencePointBean> pointList;

    public FenceInfoBean() {
    }

    /**
     * Stores the caller's list itself rather than a copy, so later changes to that list show
     * through getPointList.
     */
    public FenceInfoBean(List<FencePointBean> pointList) {
        this.pointList = pointList;
    }

    /**
     * Reads regionId, then direction, then the point list, which is the order writeToParcel writes
     * them. A change to one side must be mirrored on the other.
     */
    public FenceInfoBean(Parcel in) {
        this.regionId = in.readInt();
        this.direction = in.readInt();
        this.pointList = in.createTypedArrayList(FencePointBean.CREATOR);
    }

    public int getDirection() {
        return direction;
    }

    public List<FencePointBean> getPointList() {
        return pointList;
    }

    public int getRegionId() {
        return regionId;
    }

    public void setDirection(int direction) {
        this.direction = direction;
    }

    public void setPointList(List<FencePointBean> pointList) {
        this.pointList = pointList;
    }

    public void setRegionId(int regionId) {
        this.regionId = regionId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(regionId);
        dest.writeInt(direction);
        dest.writeTypedList(pointList);
    }
}
