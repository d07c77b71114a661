/*
 * Describes one built-in AI or IoT entry. Its fields are a type code, a long ID, on and support
 * flags, a property JSON string, a buss string and a list of AlgorithmNodeBean nodes, and they
 * pass through Parcels. Booleans travel as single bytes and the node list goes through writeList
 * and readArrayList, with writeToParcel matching the order of the Parcel constructor. The type can
 * be read raw or as an AIIoTTypeEnum, and the property string can be parsed into a Map on demand.
 */
package com.evlevio.smarthome.viewer.bean.config;

import android.os.Parcel;
import android.os.Parcelable;

import com.evlevio.smarthome.viewer.constant.AIIoTTypeEnum;
import com.evlevio.smarthome.viewer.util.JsonSerializer;

import java.util.List;
import java.util.Map;

public class InnerIoTBean implements Parcelable, Cloneable {
    public static final Creator<InnerIoTBean> CREATOR = new Creator<InnerIoTBean>() {
        @Override
        public InnerIoTBean createFromParcel(Parcel in) {
            return new InnerIoTBean(in);
        }

        @Override
        public InnerIoTBean[] newArray(int size) {
            return new InnerIoTBean[size];
        }
    };

    //AI 类型
    private int IoTType;

    //IoT ID
    private long IoTId;

    //AI功能开关
    private boolean openFlag;

    //属性
    private String prop;

    private boolean supportFlag;

    private String buss;

    private List<AlgorithmNodeBean> algorithmNodeList;

    /**
     * Object.clone makes a shallow copy: the clone shares the same algorithmNodeList instance, so
     * changing that list through either object affects both.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    public List<AlgorithmNodeBean> getAlgorithmNodeList() {
        return algorithmNodeList;
    }

    public String getBuss() {
        return buss;
    }

    public long getIoTId() {
        return IoTId;
    }

    /**
     * Converts through AIIoTTypeEnum.valueOfInt on each call, whereas getIotType returns the
     * stored int unchanged.
     */
    public AIIoTTypeEnum getIoTType() {
        return AIIoTTypeEnum.valueOfInt(IoTType);
    }

    public int getIotType() {
        return IoTType;
    }

    public boolean getOpenFlag() {
        return openFlag;
    }

    public String getProp() {
        return prop;
    }

    /**
     * Parses prop through JsonSerializer into a raw Map on every call. Nothing is cached, and
     * changes to the returned map are not written back to prop.
     */
    public Map getPropMap() {
        return JsonSerializer.deSerialize(prop, Map.class);
    }

    public boolean isSupportFlag() {
        return supportFlag;
    }

    public void setAlgorithmNodeList(List<AlgorithmNodeBean> algorithmNodeList) {
        this.algorithmNodeList = algorithmNodeList;
    }

    public void setBuss(String buss) {
        this.buss = buss;
    }

    public void setIoTId(long IoTId) {
        this.IoTId = IoTId;
    }

    public void setIoTType(int IoTType) {
        this.IoTType = IoTType;
    }

    public void setOpenFlag(boolean openFlag) {
        this.openFlag = openFlag;
    }

    public void setProp(String prop) {
        this.prop = prop;
    }

    @Override
    public String toString() {
        return "InnerIoTBean{" +
                "IoTType=" + IoTType +
                ", IoTId=" + IoTId +
                ", openFlag=" + openFlag +
                ", prop='" + prop + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes booleans as byte 1 or 0. The list goes through writeList, which records each
     * element's type so the reader can rebuild it with AlgorithmNodeBean's class loader.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(IoTType);
        dest.writeLong(IoTId);
        dest.writeByte((byte) (openFlag ? 1 : 0));
        dest.writeString(prop);
        dest.writeByte((byte) (supportFlag ? 1 : 0));
        dest.writeString(buss);
        dest.writeList(algorithmNodeList);
    }

    public InnerIoTBean() {
    }

    /**
     * Reads all fields in the order writeToParcel writes them.
     */
    public InnerIoTBean(Parcel source) {
        IoTType = source.readInt();
        IoTId = source.readLong();
        openFlag = source.readByte() != 0;
        prop = source.readString();
        supportFlag = source.readByte() != 0;
        buss = source.readString();
        algorithmNodeList = source.readArrayList(AlgorithmNodeBean.class.getClassLoader());
    }
}
