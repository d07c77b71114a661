/*
 * Holds one row of the Preset table as PresetDao writes and reads it. Every field is plain mutable
 * state set field by field, and focalLength starts as "0.0" until a value is set. Equality and
 * hashing use only deviceID and presetID, so list lookups find a preset whatever its name,
 * picture, flags or watch settings.
 */
package com.evlevio.smarthome.viewer.internal.dataModel;

import java.util.Objects;

/**
 * Preset 表的一行：本地记录的待同步预置点
 */
public class PresetModel {
    /**
     * 预置点图片id
     */
    private String fileID;
    /**
     * 设备id
     */
    private String deviceID;
    /**
     * 预置点名称
     */
    private String name;
    /**
     * 预置点id
     */
    private int presetID;
    /**
     * 焦距
     */
    private String focalLength = "0.0";
    /**
     * 1 图片已上传云端，2 图片未上传云端
     */
    private int isSyncCloud;
    /**
     * 2 云端图片待删除
     */
    private int isDeleteCloudImagFlag;
    /**
     * 是否为轮巡点 1 是 0 否
     */
    private int watched;
    /**
     * 轮巡时间
     */
    private int watchPointPollTime;

    public String getFileID() {
        return fileID;
    }

    public void setFileID(String fileID) {
        this.fileID = fileID;
    }

    public String getDeviceID() {
        return deviceID;
    }

    public void setDeviceID(String deviceID) {
        this.deviceID = deviceID;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getPresetID() {
        return presetID;
    }

    public void setPresetID(int presetID) {
        this.presetID = presetID;
    }

    public String getFocalLength() {
        return focalLength;
    }

    public void setFocalLength(String focalLength) {
        this.focalLength = focalLength;
    }

    public int getIsSyncCloud() {
        return isSyncCloud;
    }

    /**
     * PresetDao's cloud sync query picks rows whose value here is 2.
     */
    public void setIsSyncCloud(int isSyncCloud) {
        this.isSyncCloud = isSyncCloud;
    }

    public int getIsDeleteCloudImagFlag() {
        return isDeleteCloudImagFlag;
    }

    public void setIsDeleteCloudImagFlag(int isDeleteCloudImagFlag) {
        this.isDeleteCloudImagFlag = isDeleteCloudImagFlag;
    }

    public int getWatched() {
        return watched;
    }

    public void setWatched(int watched) {
        this.watched = watched;
    }

    public int getWatchPointPollTime() {
        return watchPointPollTime;
    }

    public void setWatchPointPollTime(int watchPointPollTime) {
        this.watchPointPollTime = watchPointPollTime;
    }

    /**
     * 同一设备的同一预置点视为相等（PresetManager.getPresetList 用 contains/indexOf 匹配）
     */
    @Override
    public boolean equals(Object o) {
        // The instanceof check also rejects null, so equals(null) is false.
        if (this == o) return true;
        if (!(o instanceof PresetModel)) return false;
        PresetModel that = (PresetModel) o;
        // Objects.equals lets two null deviceIDs match. Example: (d1, 3, name A) equals (d1, 3,
        // name B), because name is ignored.
        return presetID == that.presetID && Objects.equals(deviceID, that.deviceID);
    }

    @Override
    public int hashCode() {
        // Hashes the same two fields equals compares, so models that are equal always share a hash
        // code in a HashSet or HashMap.
        return Objects.hash(deviceID, presetID);
    }
}
