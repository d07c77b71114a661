/*
 * Tracks one native request: its id, device, task type, callback and timeout. startRequest gets
 * the id from SecondaryRenderer.onStartRequest and registers this task with NativeInternal under
 * that id. cancelRequest removes that registration and, for the three download types, also cancels
 * the native download.
 */
package com.evlevio.smarthome.viewer.api.impl;

import androidx.annotation.NonNull;

import com.evlevio.smarthome.viewer.api.HMViewerSdk;
import com.evlevio.smarthome.viewer.api.ITask;
import com.evlevio.smarthome.viewer.business.impl.NativeInternal;
import com.evlevio.smarthome.viewer.callback.IBaseCallback;
import com.evlevio.smarthome.viewer.constant.ErrorEnum;
import com.hm.pass.nativeimpl.NativeMedia;
import com.hm.pass.nativeimpl.NativeMediaPlayer;

import request.SecondaryRenderer;

public class BaseTask implements ITask {
    /**
     * These type codes are plain static ints compared by value against taskType in cancelRequest.
     */
    public static int TASK_TYPE_COMMON = 1000;
    public static int TASK_TYPE_DOWNLOAD_VIDEO = 1001;
    public static int TASK_TYPE_DOWNLOAD_LOCAL_IMAGE = 1002;
    public static int TASK_TYPE_DOWNLOAD_CLOUD_IMAGE = 1003;
    public static int TASK_TYPE_STREAM = 1004;
    public static int TASK_REMOVE_DEVICE = 1005;
    public static int TASK_TYPE_DOWNLOAD_ALARM_VOICE_FILE = 1006;
    /**
     * Set by startRequest from onStartRequest, where a negative value means the start failed; it
     * stays 0 unless a constructor or startRequest sets it.
     */
    public int requestId;
    public String deviceId;

    public int taskType = TASK_TYPE_COMMON;

    public IBaseCallback baseCallback;
    /**
     * Defaults to 30; this class only stores the value, and its unit is not fixed here.
     */
    public int timeout = 30;

    public BaseTask() {
    }

    public BaseTask(String deviceId, int taskType) {
        this.taskType = taskType;
        this.deviceId = deviceId;
    }

    public BaseTask(int requestId, int taskType, IBaseCallback baseCallback) {
        this.requestId = requestId;
        this.taskType = taskType;
        this.baseCallback = baseCallback;
    }


    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public int getTaskType() {
        return taskType;
    }

    public void setTaskType(int taskType) {
        this.taskType = taskType;
    }

    public IBaseCallback getBaseCallback() {
        return baseCallback;
    }

    public void setBaseCallback(IBaseCallback baseCallback) {
        this.baseCallback = baseCallback;
    }

    @Override
    public String toString() {
        return "BaseTask{" +
                ", requestId=" + requestId +
                ", taskType=" + taskType +
                '}';
    }

    @Override
    public void cancelRequest() {
        new StringBuilder().append("requestId = ").append(requestId);
        // Removing the callback first stops later native results for this id from reaching the
        // task while it is being cancelled.
        NativeInternal.getInstance().removeCallback(requestId);
        // A video download is cancelled at the record download, then the stream opened under the
        // same handle is closed, and the shared static downloading flag is cleared.
        if (taskType == TASK_TYPE_DOWNLOAD_VIDEO) {
            NativeMediaPlayer.INSTANCE.cancelDownloadRecord(requestId);
            HMViewerSdk.getInstance().getStreamInstance().closeStreamWithHandle(requestId);
            NativeInternal.downloading = false;
        } else if (taskType == TASK_TYPE_DOWNLOAD_LOCAL_IMAGE) {
            NativeMedia.INSTANCE.cancelDownloadLocalImage(requestId);
        } else if (taskType == TASK_TYPE_DOWNLOAD_CLOUD_IMAGE) {
            NativeMedia.INSTANCE.cancelDownloadCloudImage(requestId);
        }
    }

    /**
     * The callback is stored before the id check so it is kept even when the start fails.
     */
    public void startRequest(@NonNull SecondaryRenderer request, IBaseCallback baseCallback) {
        requestId = request.onStartRequest();
        this.baseCallback = baseCallback;
        // For example, if onStartRequest returns -1 and a callback is present, ERR is reported and
        // nothing is registered.
        if (requestId < 0 && baseCallback != null) {
            baseCallback.onError(ErrorEnum.ERR.intValue());
            return;
        }
        // Registering under requestId lets NativeInternal route results to this task until
        // cancelRequest removes it.
        NativeInternal.getInstance().addCallback(requestId, this);
    }

    @Override
    public int getTaskId() {
        return requestId;
    }

    public int getTimeout() {
        return timeout;
    }

    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }
}
