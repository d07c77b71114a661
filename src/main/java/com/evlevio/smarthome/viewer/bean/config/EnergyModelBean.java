/*
 * Describes one energy mode: its ID, an upper and a lower level, and a list of OutputBean actions.
 * It travels through Parcels with the actions written as a typed list and rebuilt by
 * OutputBean.CREATOR. Equality and hashing depend only on the mode ID. Two beans with the same ID
 * but different levels or actions are therefore equal, and they count as one element in a HashSet
 * or as one key in a map.
 */
package com.evlevio.smarthome.viewer.bean.config;

import android.os.Parcel;
import android.os.Parcelable;

import com.evlevio.smarthome.viewer.bean.output.OutputBean;

import java.io.Serializable;
import java.util.List;
import java.util.Objects;

public class EnergyModelBean implements Parcelable, Cloneable, Serializable {
    public static final Creator<EnergyModelBean> CREATOR = new Creator<EnergyModelBean>() {
        @Override
        public EnergyModelBean createFromParcel(Parcel in) {
            return new EnergyModelBean(in);
        }

        @Override
        public EnergyModelBean[] newArray(int size) {
            return new EnergyModelBean[size];
        }
    };
    /**
     * 模式ID
     */
    private int modelId;

    /**
     * 高档位
     */
    private int upLevel;

    /**
     * 低档位
     */
    private int downLevel;

    /**
     * 联动动作
     */
    private List<OutputBean> actionList;

    public EnergyModelBean() {
    }

    /**
     * Compares modelId alone. hashCode hashes that same single field, so the equals and hashCode
     * contract holds.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof EnergyModelBean)) {
            return false;
        }
        EnergyModelBean that = (EnergyModelBean) o;
        return this.modelId == that.modelId;
    }

    public List<OutputBean> getActionList() {
        return actionList;
    }

    public int getDownLevel() {
        return downLevel;
    }

    public int getModeId() {
        return modelId;
    }

    public int getUplevel() {
        return upLevel;
    }

    @Override
    public int hashCode() {
        return Objects.hash(modelId);
    }

    public void setAction(List<OutputBean> actionList) {
        this.actionList = actionList;
    }

    public void setDownLevel(int downLevel) {
        this.downLevel = downLevel;
    }

    public void setModeId(int modelId) {
        this.modelId = modelId;
    }

    public void setUpLevel(int upLevel) {
        this.upLevel = upLevel;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes modelId, upLevel, downLevel and then actionList, the exact order the Parcel
     * constructor reads. A new field must be placed at the same position on both sides, or every
     * later value is read into the wrong field.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(modelId);
        dest.writeInt(upLevel);
        dest.writeInt(downLevel);
        dest.writeTypedList(actionList);
    }

    public EnergyModelBean(Parcel in) {
        modelId = in.readInt();
        upLevel = in.readInt();
        downLevel = in.readInt();
        actionList = in.createTypedArrayList(OutputBean.CREATOR);
    }
}
