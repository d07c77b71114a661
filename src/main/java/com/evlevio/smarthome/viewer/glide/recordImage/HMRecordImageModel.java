/*
 * Identifies a recorded image by device id and image name, and carries a load callback alongside.
 * Equality, hashing and toString use only the two identifying strings.
 */
package com.evlevio.smarthome.viewer.glide.recordImage;

import androidx.annotation.NonNull;

import com.evlevio.smarthome.viewer.glide.ILoadCallback;

public class HMRecordImageModel {
    public String deviceId;
    public String imageName;

    /**
     * Left out of equals and hashCode, so two models that differ only in their callback compare
     * equal.
     */
    public ILoadCallback loadCallback;

    public String getDeviceId() {
        return deviceId;
    }

    public String getImageName() {
        return imageName;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setImageName(String imageName) {
        this.imageName = imageName;
    }

    public void setLoadCallback(ILoadCallback loadCallback) {
        this.loadCallback = loadCallback;
    }

    public ILoadCallback getLoadCallback() {
        return loadCallback;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        HMRecordImageModel that = (HMRecordImageModel) o;
        // Both strings default to null, so deviceId and imageName must be set before this or
        // hashCode runs, or a NullPointerException follows.
        return deviceId.equals(that.deviceId) && imageName.equals(that.imageName);
    }

    @Override
    public int hashCode() {
        int result = 17;
        result = result * 31 + deviceId.hashCode();
        result = result * 31 + imageName.hashCode();
        return result;
    }

    @NonNull
    @Override
    public String toString() {
        // For example, device "a" with image "b" gives "deviceId:a,imageName:b".
        return "deviceId:" + deviceId + ",imageName:" + imageName;
    }
}
