/*
 * Value object that identifies a face image by device id plus face file id, with equals and
 * hashCode both built from those two fields.
 */
package com.evlevio.smarthome.viewer.glide.faceImage;

public class HMFaceImageModel {
    public String deviceId = "";
    public String faceFileId = "";

    public String getDeviceId() {
        return deviceId;
    }

    public String getFaceFileId() {
        return faceFileId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setFaceFileId(String faceFileId) {
        this.faceFileId = faceFileId;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        HMFaceImageModel that = (HMFaceImageModel) o;
        // Both fields start as empty strings, but the setters accept anything, so a null set
        // through them makes equals and hashCode throw NullPointerException.
        return deviceId.equals(that.deviceId) && faceFileId.equals(that.faceFileId);
    }

    @Override
    public int hashCode() {
        int result = 17;
        result = result * 31 + deviceId.hashCode();
        result = result * 31 + faceFileId.hashCode();
        return result;
    }
}
