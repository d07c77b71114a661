/*
 * Parcelable linkage action: IoT type, IoT id and a JSON param string. The param is held as text
 * and turned into a typed object only on request through getParamObj, where the target class picks
 * the shape, e.g. LampOutputParam for {"CtrlType":"1"}.
 */
package com.evlevio.smarthome.viewer.bean.output;

import android.os.Parcel;
import android.os.Parcelable;

import com.evlevio.smarthome.viewer.util.JsonSerializer;

/**
 * 联动动作：IoT 类型、IoT ID 和 JSON 参数字符串。
 */
public class OutputBean implements Parcelable {
    public static final Creator<OutputBean> CREATOR = new Creator<OutputBean>() {
        @Override
        public OutputBean createFromParcel(Parcel in) {
            return new OutputBean(in);
        }

        @Override
        public OutputBean[] newArray(int size) {
            return new OutputBean[size];
        }
    };

    private int IoTType;

    private long IoTId;

    /**
     * JSON 参数
     */
    private String param;

    public OutputBean() {
    }

    public OutputBean(int IoTType, long IoTId, String param) {
        this.IoTType = IoTType;
        this.IoTId = IoTId;
        this.param = param;
    }

    public OutputBean(Parcel in) {
        IoTType = in.readInt();
        IoTId = in.readLong();
        param = in.readString();
    }

    public int getIoTType() {
        return IoTType;
    }

    public String getParam() {
        return param;
    }

    /**
     * Parses param on every call; the result is detached from the stored string.
     */
    public <T> T getParamObj(Class<T> clazz) {
        // Builds a new object on each call, so edits to it reach param only if the caller
        // serializes it back and calls setParam.
        return JsonSerializer.deSerialize(param, clazz);
    }

    public void setIoTId(long IoTId) {
        this.IoTId = IoTId;
    }

    public void setIoTType(int IoTType) {
        this.IoTType = IoTType;
    }

    public void setParam(String param) {
        this.param = param;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order int, long, string must match the Parcel constructor; changing one side alone
        // would misread every field after it.
        dest.writeInt(IoTType);
        dest.writeLong(IoTId);
        dest.writeString(param);
    }
}
