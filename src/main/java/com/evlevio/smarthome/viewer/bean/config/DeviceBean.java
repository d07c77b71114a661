/*
 * Holds a device's configuration (OS and device type codes, language, SDK version, session limit,
 * cloud, reboot and time settings, identifiers and two config digests) and moves it between
 * Android components as a Parcelable. A Parcel carries no field names, so the Parcel constructor
 * and writeToParcel must list the fields in the same order and with the same int or string kind.
 * The CREATOR hands each incoming Parcel to that constructor. The class declares no setters, so
 * within it the fields are filled only from a Parcel, and a no-argument instance keeps ints at 0
 * and strings at null. Three getters turn raw int codes into enum or boolean values.
 */
package com.evlevio.smarthome.viewer.bean.config;

import android.os.Parcel;
import android.os.Parcelable;

import com.evlevio.smarthome.viewer.constant.DeviceTypeEnum;
import com.evlevio.smarthome.viewer.constant.OSTypeEnum;

public class DeviceBean implements Parcelable, Cloneable {
    /**
     * Android looks up this static field by name to rebuild instances. createFromParcel reads the
     * fields through the Parcel constructor, and newArray returns an array of the requested size
     * filled with nulls.
     */
    public static final Creator<DeviceBean> CREATOR = new Creator<DeviceBean>() {
        @Override
        public DeviceBean createFromParcel(Parcel in) {
            return new DeviceBean(in);
        }

        @Override
        public DeviceBean[] newArray(int size) {
            return new DeviceBean[size];
        }
    };

    /**
     * 系统类型
     */
    private int osType;

    /**
     * 设备类型
     */
    private int deviceType;

    /**
     * 设置界面语言
     */
    private int language;

    /**
     * SDK版本号
     */
    private int sdkVersion;

    /**
     * 最大连接数
     */
    private int maxSessionCount;

    /**
     * 是否支持云
     */
    private int supportCloudFlag;

    /**
     * 重启标志
     */
    private int rebootFlag;

    /**
     * 重启时间
     */
    private String rebootTime;

    /**
     * 夏令时使能
     */
    private int dstUseFlag;

    /**
     * 是否自动同步格林时间
     */
    private int autoSyncGmFlag;

    /**
     * 时间模式
     */
    private int timeMode;

    /**
     * 当地时区区域
     */
    private String dstArea;

    private String dst;

    private String deviceVersion;

    private String deviceName;

    /**
     * 厂商ID
     */
    private String companyId;

    /**
     * 应用ID
     */
    private String appId;

    /**
     * 序列号
     */
    private String license;
    private String thirdSn;

    /**
     * 设备ID
     */
    private String deviceId;

    /**
     * 设备型号
     */
    private String deviceModel;

    /**
     * 通道ID
     */
    private int chanId;

    /**
     * 订单ID信息
     */
    private String orderId;

    private String configMd5;
    private String hardConfigMd5;

    public DeviceBean() {
    }

    /**
     * Reads each field in exactly the order writeToParcel writes it. Swapping two reads of the
     * same kind silently exchanges their values, and swapping an int read with a string read
     * misaligns every field after it.
     */
    public DeviceBean(Parcel in) {
        osType = in.readInt();
        deviceType = in.readInt();
        language = in.readInt();
        sdkVersion = in.readInt();
        maxSessionCount = in.readInt();
        supportCloudFlag = in.readInt();
        rebootFlag = in.readInt();
        rebootTime = in.readString();
        dstUseFlag = in.readInt();
        autoSyncGmFlag = in.readInt();
        timeMode = in.readInt();
        dstArea = in.readString();
        dst = in.readString();
        deviceVersion = in.readString();
        deviceName = in.readString();
        companyId = in.readString();
        appId = in.readString();
        license = in.readString();
        thirdSn = in.readString();
        deviceId = in.readString();
        deviceModel = in.readString();
        chanId = in.readInt();
        orderId = in.readString();
        configMd5 = in.readString();
        hardConfigMd5 = in.readString();
    }

    public String getAppId() {
        return appId;
    }

    public int getAutoSyncGmFlag() {
        return autoSyncGmFlag;
    }

    public int getChanId() {
        return chanId;
    }

    public String getCompanyId() {
        return companyId;
    }

    public String getConfigMd5() {
        return configMd5;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getDeviceModel() {
        return deviceModel;
    }

    /**
     * Converts the stored int code through DeviceTypeEnum.valueOfInt on every call; no getter
     * returns the raw code.
     */
    public DeviceTypeEnum getDeviceType() {
        return DeviceTypeEnum.valueOfInt(deviceType);
    }

    public String getDeviceVersion() {
        return deviceVersion;
    }

    public String getDst() {
        return dst;
    }

    public String getDstArea() {
        return dstArea;
    }

    public String getHardConfigMd5() {
        return hardConfigMd5;
    }

    public int getLanguage() {
        return language;
    }

    public String getLicense() {
        return license;
    }

    public int getMaxSessionCount() {
        return maxSessionCount;
    }

    public String getOrderId() {
        return orderId;
    }

    /**
     * Converts the stored int code through OSTypeEnum.valueOfInt on every call instead of
     * returning the int.
     */
    public OSTypeEnum getOsType() {
        return OSTypeEnum.valueOfInt(osType);
    }

    public int getSdkVersion() {
        return sdkVersion;
    }

    /**
     * Only the value 1 counts as cloud support; 0, 2 or a negative code all give false.
     */
    public boolean getSupportCloudFlag() {
        return supportCloudFlag == 1;
    }

    public String getThirdSn() {
        return thirdSn;
    }

    public int getTimeMode() {
        return timeMode;
    }

    /**
     * Lists every field, including those without getters. String fields appear in single quotes,
     * except rebootTime, which is printed bare.
     */
    @Override
    public String toString() {
        return "DeviceBean{" +
                "osType=" + osType +
                ", deviceType=" + deviceType +
                ", language=" + language +
                ", sdkVersion=" + sdkVersion +
                ", maxSessionCount=" + maxSessionCount +
                ", supportCloudFlag=" + supportCloudFlag +
                ", rebootFlag=" + rebootFlag +
                ", rebootTime=" + rebootTime +
                ", dstUseFlag=" + dstUseFlag +
                ", autoSyncGmFlag=" + autoSyncGmFlag +
                ", timeMode=" + timeMode +
                ", dstArea='" + dstArea + '\'' +
                ", dst='" + dst + '\'' +
                ", deviceVersion='" + deviceVersion + '\'' +
                ", deviceName='" + deviceName + '\'' +
                ", companyId='" + companyId + '\'' +
                ", appId='" + appId + '\'' +
                ", license='" + license + '\'' +
                ", thirdSn='" + thirdSn + '\'' +
                ", deviceId='" + deviceId + '\'' +
                ", deviceModel='" + deviceModel + '\'' +
                ", chanId=" + chanId +
                ", orderId='" + orderId + '\'' +
                ", configMd5='" + configMd5 + '\'' +
                ", hardConfigMd5='" + hardConfigMd5 + '\'' +
                '}';
    }

    /**
     * Returns 0 because no field holds a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Ints go through writeInt and strings through writeString, which also accepts null. This
     * order is the wire format the Parcel constructor depends on, so a new field must be added at
     * the same position in both.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(osType);
        dest.writeInt(deviceType);
        dest.writeInt(language);
        dest.writeInt(sdkVersion);
        dest.writeInt(maxSessionCount);
        dest.writeInt(supportCloudFlag);
        dest.writeInt(rebootFlag);
        dest.writeString(rebootTime);
        dest.writeInt(dstUseFlag);
        dest.writeInt(autoSyncGmFlag);
        dest.writeInt(timeMode);
        dest.writeString(dstArea);
        dest.writeString(dst);
        dest.writeString(deviceVersion);
        dest.writeString(deviceName);
        dest.writeString(companyId);
        dest.writeString(appId);
        dest.writeString(license);
        dest.writeString(thirdSn);
        dest.writeString(deviceId);
        dest.writeString(deviceModel);
        dest.writeInt(chanId);
        dest.writeString(orderId);
        dest.writeString(configMd5);
        dest.writeString(hardConfigMd5);
    }
}
