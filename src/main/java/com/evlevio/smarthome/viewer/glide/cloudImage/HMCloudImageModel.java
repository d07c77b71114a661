/*
 * Holds the keys of one cloud event image request that Glide passes to the cloud image loader,
 * plus a load callback and a success flag that travel with it. Its identity for Glide's cache keys
 * rests only on device ID, image name and image time.
 */
package com.evlevio.smarthome.viewer.glide.cloudImage;

import com.evlevio.smarthome.viewer.glide.ILoadCallback;

/**
 * 中间层数据模型
 */
public class HMCloudImageModel {

    /**
     * These default to empty strings, so equals and hashCode can call methods on them unless a
     * setter stores null; imageName alone is guarded for null.
     */
    public String deviceId = "", imageName = "", imageTime = "";

    public boolean loadSuccess;

    public ILoadCallback loadCallback;

    /**
     * 图片ID
     */
    public String picFileId = "";

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getImageName() {
        return imageName;
    }

    public void setImageName(String imageName) {
        this.imageName = imageName;
    }

    public String getImageTime() {
        return imageTime;
    }

    public void setImageTime(String imageTime) {
        this.imageTime = imageTime;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        if (o == null || getClass() != o.getClass())
            return false;

        HMCloudImageModel model = (HMCloudImageModel) o;

        // Models with the same device, name and time are equal even when their callback or
        // picFileId differ, so Glide may serve one's cached image for the other.
        return deviceId.equals(model.deviceId) && imageName != null
                && imageName.equals(model.imageName) && imageTime.equals(model.imageTime);
    }

    @Override
    public int hashCode() {
        int result = 17;
        result = 31 * result + deviceId.hashCode();
        // A null imageName hashes as 0, in line with the null guard in equals.
        result = 31 * result + (imageName != null ? imageName.hashCode() : 0);
        result = 31 * result + imageTime.hashCode();
        return result;
    }

    public boolean isLoadSuccess() {
        return loadSuccess;
    }

    public void setLoadSuccess(boolean loadSuccess) {
        this.loadSuccess = loadSuccess;
    }

    public void setLoadCallback(ILoadCallback callback) {
        this.loadCallback = callback;
    }

    public ILoadCallback getLoadCallback() {
        return loadCallback;
    }

    public String getPicFileId() {
        return picFileId;
    }

    public void setPicFileId(String picFileId) {
        this.picFileId = picFileId;
    }
}
