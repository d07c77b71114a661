/*
 * Carries an energy-saving capability flag, the current mode ID, the working level and the list of
 * available EnergyModelBean modes, and passes them through Parcels. The mode list is written as a
 * typed list and rebuilt with EnergyModelBean.CREATOR, so the writer and the reader must keep the
 * same field order. getCurrentMode looks a mode up by ID and never returns null.
 */
package com.evlevio.smarthome.viewer.bean.config;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class EnergyInfoBean implements Parcelable, Cloneable {
    public static final Creator<EnergyInfoBean> CREATOR = new Creator<EnergyInfoBean>() {
        @Override
        public EnergyInfoBean createFromParcel(Parcel in) {
            return new EnergyInfoBean(in);
        }

        @Override
        public EnergyInfoBean[] newArray(int size) {
            return new EnergyInfoBean[size];
        }
    };
    /**
     * 能效模式能力
     */
    private int energyModeAbility;
    /**
     * 当前模式ID
     */
    private int curModelId;

    /**
     * 当前工作档位
     */
    private int workType;
    private List<EnergyModelBean> modelList;

    public int getCurModelId() {
        return curModelId;
    }

    /**
     * Scans modelList from the start and returns the first mode whose ID matches. A null or empty
     * list, or no match, gives a new EnergyModelBean with ID 0 and a null action list. For
     * example, with modes 1 and 2, asking for 3 yields that blank bean, and equals cannot tell it
     * apart from a real mode whose ID is 0.
     */
    public EnergyModelBean getCurrentMode(int modelId) {
        if (null != modelList && !modelList.isEmpty()) {
            for (EnergyModelBean model : modelList) {
                if (model.getModeId() == modelId) {
                    return model;
                }
            }
        }
        return new EnergyModelBean();
    }

    public List<EnergyModelBean> getModelList() {
        return modelList;
    }

    public int getWorkType() {
        return workType;
    }

    /**
     * Only an ability value of 1 means the mode feature is supported.
     */
    public boolean isSupportModeAbility() {
        return energyModeAbility == 1;
    }

    public void setCurModelId(int curModelId) {
        this.curModelId = curModelId;
    }

    public void setEnergyModeAbility(int energyModeAbility) {
        this.energyModeAbility = energyModeAbility;
    }

    public void setModelList(List<EnergyModelBean> modelList) {
        this.modelList = modelList;
    }

    public void setWorkType(int workType) {
        this.workType = workType;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(energyModeAbility);
        dest.writeInt(curModelId);
        dest.writeInt(workType);
        dest.writeTypedList(modelList);
    }

    public EnergyInfoBean() {
    }

    public EnergyInfoBean(Parcel in) {
        energyModeAbility = in.readInt();
        curModelId = in.readInt();
        workType = in.readInt();
        modelList = in.createTypedArrayList(EnergyModelBean.CREATOR);
    }
}
