/*
 * Mutable record of one device event: ids, source IoT type and id, time strings, duration, picture
 * and event ids, an optional face list, and a UI selection flag. Each getter and setter reads or
 * writes one field directly, with no check or conversion, so any value the native layer or a
 * caller stores comes back unchanged. Fields never set stay at 0, false or null.
 */
package com.evlevio.smarthome.viewer.bean.config;

import java.util.List;

/**
 * One event of a device's event list, filled by the native layer.
 */
public class EventBean {

    /**
     * 设备ID
     */
    private String deviceId;

    /**
     * 事件ID
     */
    private int eventId;

    /**
     * Raw int with no mapping to an enum here, unlike CameraBean's IR mode.
     */
    private int eventType;

    private int IoTType;

    private long IoTId;

    /**
     * Kept as received; nothing here parses it or checks it against endTime or duration.
     */
    private String createTime;

    private String endTime;

    /**
     * 时长，单位秒
     */
    private int duration;

    private String picFileID;

    private String cloudEid;

    /**
     * 业务ID
     */
    private String localEid;

    private int customType;

    /**
     * Null until set. The getter and setter hand over the list reference itself, so edits made
     * through either are seen by the bean.
     */
    private List<FaceInfo> faceInfoList;

    /**
     * 列表选择状态
     */
    private boolean isSelect;

    public EventBean() {
    }

    public String getCloudEid() {
        return cloudEid;
    }

    public String getCreateTime() {
        return createTime;
    }

    public int getCustomType() {
        return customType;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public int getDuration() {
        return duration;
    }

    /**
     * Same value as getDuration.
     */
    public int duration() {
        return duration;
    }

    public String getEndTime() {
        return endTime;
    }

    public int getEventId() {
        return eventId;
    }

    public int getEventType() {
        return eventType;
    }

    public List<FaceInfo> getFaceInfoList() {
        return faceInfoList;
    }

    public long getIoTId() {
        return IoTId;
    }

    public int getIoTType() {
        return IoTType;
    }

    public String getLocalEid() {
        return localEid;
    }

    public String getPicFileID() {
        return picFileID;
    }

    public boolean isSelect() {
        return isSelect;
    }

    public void setCloudEid(String cloudEid) {
        this.cloudEid = cloudEid;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setCustomType(int customType) {
        this.customType = customType;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public void setEventId(int eventId) {
        this.eventId = eventId;
    }

    public void setEventType(int eventType) {
        this.eventType = eventType;
    }

    public void setFaceInfoList(List<FaceInfo> faceInfoList) {
        this.faceInfoList = faceInfoList;
    }

    public void setIoTId(long IoTId) {
        this.IoTId = IoTId;
    }

    public void setIoTType(int IoTType) {
        this.IoTType = IoTType;
    }

    public void setLocalEid(String localEid) {
        this.localEid = localEid;
    }

    public void setPicFileID(String picFileID) {
        this.picFileID = picFileID;
    }

    public void setSelect(boolean select) {
        // Only list UI state, set by callers; it is separate from the event data.
        isSelect = select;
    }

    /**
     * 人脸信息
     */
    public static class FaceInfo {

        /**
         * Only a getter is declared, so Java code here cannot change it after creation.
         */
        private String faceFileID;

        public FaceInfo() {
        }

        public String getFaceFileID() {
            return faceFileID;
        }
    }
}
