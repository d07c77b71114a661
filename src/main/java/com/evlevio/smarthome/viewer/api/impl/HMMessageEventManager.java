/*
 * Serves playback and album requests: cloud and local images, live-stream snapshots, record, event
 * and image calendars and lists, record downloads, and cloud event edits and deletes. Most public
 * methods build a BaseTask, give it a request returning the int code of a NativeCmd or NativeMedia
 * call, and pass either the caller's callback or a wrapper that changes the result before
 * forwarding it. Public static *Native dispatchers pick between private cloud and local helpers.
 * Only CLOUD_RECORD_TYPE takes the cloud path; every other type takes the local one. Record
 * downloads differ: the native download starts inside the method call, and the task is registered
 * with NativeInternal under the returned handle while a shared downloading flag is set.
 */
package com.evlevio.smarthome.viewer.api.impl;

import com.evlevio.smarthome.viewer.api.HMViewerSdk;
import com.evlevio.smarthome.viewer.api.IHMMessageEventManager;
import com.evlevio.smarthome.viewer.api.ITask;
import com.evlevio.smarthome.viewer.api.ZJLog;
import com.evlevio.smarthome.viewer.bean.config.EventBean;
import com.evlevio.smarthome.viewer.bean.config.RecordBean;
import com.evlevio.smarthome.viewer.business.impl.NativeInternal;
import com.evlevio.smarthome.viewer.callback.ICalendarCallback;
import com.evlevio.smarthome.viewer.callback.IDownloadProgressCallback;
import com.evlevio.smarthome.viewer.callback.IEventListCallback;
import com.evlevio.smarthome.viewer.callback.IImageCalendarCallback;
import com.evlevio.smarthome.viewer.callback.IImageCloudCallback;
import com.evlevio.smarthome.viewer.callback.IImageCloudDataCallback;
import com.evlevio.smarthome.viewer.callback.IImageListCallback;
import com.evlevio.smarthome.viewer.callback.IImageLocalCallback;
import com.evlevio.smarthome.viewer.callback.ILiveImageCallback;
import com.evlevio.smarthome.viewer.callback.IRecordListCallback;
import com.evlevio.smarthome.viewer.callback.IResultCallback;
import com.evlevio.smarthome.viewer.constant.HMRecordTypeEnum;
import com.evlevio.smarthome.viewer.constant.PictureTypeEnum;
import com.evlevio.smarthome.viewer.constant.SnapTypeEnum;
import com.evlevio.smarthome.viewer.tools.DeviceAbilityTools;
import com.evlevio.smarthome.viewer.ui.playback.data.OldPlayBackHelper;
import com.hm.pass.nativeimpl.NativeCmd;
import com.hm.pass.nativeimpl.NativeMedia;
import com.hm.pass.nativeimpl.NativeMediaPlayer;
import com.hm.utils.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import request.SecondaryRenderer;

/**
 * 回看、相册功能 API
 */
public class HMMessageEventManager implements IHMMessageEventManager {

    /**
     * Log tag. It takes the interface's simple name, not this class's, so log entries are tagged
     * IHMMessageEventManager.
     */
    public String tagName = IHMMessageEventManager.class.getSimpleName();

    @Override
    public ITask getCloudImage(String deviceId, String sourceID, String savePath, IImageCloudCallback callback) {
        BaseTask task = new BaseTask();
        // Task type and device id are set on the task before startRequest, marking it as a
        // cloud-image download for this device.
        task.setTaskType(BaseTask.TASK_TYPE_DOWNLOAD_CLOUD_IMAGE);
        task.setDeviceId(deviceId);
        task.startRequest(new SecondaryRenderer() {
            @Override
            public int onStartRequest() {
                // A null sourceID is sent as an empty string, the same substitution that
                // downloadCloudImageNative makes for the other overload.
                return NativeMedia.INSTANCE.downloadCloudImage(deviceId, sourceID == null ? "" : sourceID, savePath);
            }
        }, callback);
        return task;
    }

    @Override
    public ITask getLiveStreamImage(String deviceId, PictureTypeEnum type, ILiveImageCallback callback) {
        BaseTask task = new BaseTask();
        task.startRequest(new SecondaryRenderer() {
            @Override
            public int onStartRequest() {
                // Channel 0 and stream type -1 are fixed here. The longer overload at the end of
                // the class takes both from the caller.
                return NativeMedia.INSTANCE.getLiveStreamImage(deviceId, 0, -1, type.intValue());
            }
        }, callback);
        return task;
    }

    @Override
    public ITask getCloudImageList(String deviceId, String requestDate, IImageListCallback callback) {
        BaseTask task = new BaseTask();
        task.startRequest(new SecondaryRenderer() {
            @Override
            public int onStartRequest() {
                return NativeCmd.INSTANCE.getCloudImageList(deviceId, requestDate);
            }
        }, callback);
        return task;
    }

    @Override
    public ITask getLocalImage(String deviceId, String savePath, IImageLocalCallback callback) {
        BaseTask task = new BaseTask();
        task.setDeviceId(deviceId);
        task.setTaskType(BaseTask.TASK_TYPE_DOWNLOAD_LOCAL_IMAGE);
        task.startRequest(new SecondaryRenderer() {
            @Override
            public int onStartRequest() {
                // Always downloads from channel 0.
                return NativeMedia.INSTANCE.downloadLocalImage(deviceId, 0, savePath);
            }
        }, callback);
        return task;
    }

    /**
     * Runs the same native download as the overload above; only the callback type differs.
     */
    @Override
    public ITask getLocalImage(String deviceId, String savePath, IImageCloudCallback callback) {
        BaseTask task = new BaseTask();
        task.setDeviceId(deviceId);
        task.setTaskType(BaseTask.TASK_TYPE_DOWNLOAD_LOCAL_IMAGE);
        task.startRequest(new SecondaryRenderer() {
            @Override
            public int onStartRequest() {
                return NativeMedia.INSTANCE.downloadLocalImage(deviceId, 0, savePath);
            }
        }, callback);
        return task;
    }

    @Override
    public ITask getLocalImageList(String deviceId, SnapTypeEnum snapTypeEnum, String requestDate, int requestCount, IImageListCallback callback) {
        BaseTask task = new BaseTask();
        task.startRequest(new SecondaryRenderer() {
            @Override
            public int onStartRequest() {
                // Channel 0 is fixed. The snap type goes over as its int code, and the date and
                // count go through as given.
                return NativeCmd.INSTANCE.getLocalImageList(deviceId, 0, snapTypeEnum.intValue(), requestDate, requestCount);
            }
        }, callback);
        return task;
    }

    @Override
    public ITask downloadRecord(String deviceId, String startTime, String endTime, String savePath, HMRecordTypeEnum type, IDownloadProgressCallback callback) {
        // Single-channel form: delegates with channelId 0.
        return downloadRecord(deviceId, 0, startTime, endTime, savePath, type, callback);
    }

    @Override
    public ITask downloadRecord(String deviceId, int channelId, String startTime, String endTime, String savePath, HMRecordTypeEnum type, IDownloadProgressCallback callback) {
        // The native download starts here, before any task exists. The returned int is the handle
        // that both NativeInternal and the stream close below are keyed by.
        int downId;
        if (type == HMRecordTypeEnum.CLOUD_RECORD_TYPE) {
            downId = NativeMediaPlayer.INSTANCE.downloadCloudRecord(deviceId, channelId, startTime, endTime, savePath);
        } else {
            downId = NativeMediaPlayer.INSTANCE.downloadLocalRecord(deviceId, channelId, startTime, endTime, savePath);
        }

        int finalDownId = downId;
        // This BaseTask is built around the handle and a wrapping progress callback, and
        // startRequest is never called on it.
        BaseTask task = new BaseTask(downId, BaseTask.TASK_TYPE_DOWNLOAD_VIDEO, new IDownloadProgressCallback() {
            @Override
            public void onDownloadProgress(int curProgress, int totalProgress) {
                callback.onDownloadProgress(curProgress, totalProgress);
                // Completion is taken to be curProgress reaching totalProgress. For example, 100
                // of 100 first reaches the caller and then clears the downloading flag,
                // unregisters the handle and closes the stream. With totalProgress 0, the first
                // report already triggers this cleanup.
                if (curProgress >= totalProgress) {
                    NativeInternal.downloading = false;
                    NativeInternal.getInstance().removeCallback(finalDownId);
                    HMViewerSdk.getInstance().getStreamInstance().closeStreamWithHandle(finalDownId);
                }
            }

            @Override
            public void onError(int errCode) {
                // Errors are only forwarded. The task stays registered, the stream stays open and
                // the downloading flag stays true, because cleanup runs only on full progress.
                callback.onError(errCode);
            }
        });
        // Registration happens after the task is built, under the same handle used for cleanup.
        // downloading is a static flag on NativeInternal shared by all downloads, not a per-task
        // value.
        NativeInternal.getInstance().addCallback(downId, task);
        NativeInternal.downloading = true;
        return task;
    }

    @Override
    public ITask getEventCalendar(String deviceId, String requestDate, HMRecordTypeEnum type, ICalendarCallback callback) {
        BaseTask task = new BaseTask();
        // The dispatcher chooses the cloud or local calendar call from type when the request runs.
        task.startRequest(() -> getEventCalendarNative(type, deviceId, requestDate), callback);
        return task;
    }

    @Override
    public ITask getEventList(String deviceId, String requestDate, HMRecordTypeEnum type, IEventListCallback callback) {
        BaseTask task = new BaseTask();
        task.startRequest(() -> getEventListNative(type, deviceId, requestDate), new IEventListCallback() {
            // The events are changed in place and the same list goes to the caller. A null list
            // would throw inside this wrapper before the caller is reached.
            @Override
            public void onSuccess(boolean isEnd, List<EventBean> list) {
                // 补充设备ID
                for (EventBean eventBean : list) {
                    eventBean.setDeviceId(deviceId);
                }
                callback.onSuccess(isEnd, list);
            }

            @Override
            public void onError(int errorCode) {
                callback.onError(errorCode);
            }
        });
        return task;
    }

    @Override
    public ITask getImageCalendar(String deviceId, String requestDate, HMRecordTypeEnum type, IImageCalendarCallback callback) {
        BaseTask task = new BaseTask();
        task.startRequest(() -> getImageCalendarNative(type, deviceId, requestDate), callback);
        return task;
    }

    @Override
    public ITask getRecordCalender(String deviceId, String requestDate, HMRecordTypeEnum type, ICalendarCallback callback) {
        BaseTask task = new BaseTask();
        task.startRequest(() -> getRecordCalendarNative(type, deviceId, requestDate), callback);
        return task;
    }

    @Override
    public ITask getRecordList(String deviceId, String requestTime, int requestCount, boolean isByWholeDay, HMRecordTypeEnum type, IRecordListCallback callback) {
        // requestTime must not be null. If it holds a space, only the text before the first space
        // becomes startDate, so "<date> <time>" gives "<date>"; a value with no space is used
        // whole.
        String startDate = requestTime;
        if (requestTime.contains(" ")) {
            String[] s = requestTime.split(" ");
            startDate = s[0];
        }
        String finalStartDate = startDate;
        BaseTask task = new BaseTask();
        // Both the date part and the full requestTime go to the dispatcher. Which one the native
        // call uses depends on type and isByWholeDay.
        task.startRequest(() -> getRecordListNative(type, deviceId, finalStartDate, isByWholeDay, requestTime, requestCount), callback);
        return task;
    }

    private static int getCloudRecordCalendarNative(String deviceId, String requestDate) {
        return NativeCmd.INSTANCE.getCloudRecordCalendar(deviceId, 0, requestDate);
    }

    private static int getLocalRecordCalendarNative(String deviceId, String requestDate) {
        return NativeCmd.INSTANCE.getLocalRecordCalendar(deviceId, 0, requestDate);
    }

    private static int getCloudRecordListNative(String deviceId, String recordDate) {
        return NativeCmd.INSTANCE.getCloudRecordList(deviceId, 0, recordDate);
    }

    private static int getLocalRecordListNative(String deviceId, String requestTime, int requestCount) {
        // Mask 0 is the default. A device reporting multiple cameras gets 0x0000FFFF, with the low
        // 16 bits set.
        int channelMask = 0;
        if (DeviceAbilityTools.INSTANCE.hasMultipleCamera(deviceId)) {
            channelMask = 0x0000FFFF;
        }
        return NativeCmd.INSTANCE.getLocalRecordList(deviceId, channelMask, requestTime, requestCount);
    }

    private static int getCloudEventCalendarNative(String deviceId, String requestDate) {
        return NativeCmd.INSTANCE.getCloudEventCalender(deviceId, requestDate);
    }

    private static int getLocalEventCalendarNative(String deviceId, String requestDate) {
        return NativeCmd.INSTANCE.getLocalEventCalender(deviceId, requestDate);
    }

    private static int getCloudEventListNative(String deviceId, String requestDate) {
        return NativeCmd.INSTANCE.getCloudEventList(deviceId, requestDate);
    }

    private static int getLocalEventListNative(String deviceId, String requestDate) {
        return NativeCmd.INSTANCE.getLocalEventList(deviceId, requestDate);
    }

    private static int getCloudImageCalendarNative(String deviceId, String requestDate) {
        return NativeCmd.INSTANCE.getCloudImageCalendar(deviceId, requestDate);
    }

    private static int getLocalImageCalendarNative(String deviceId, String requestDate) {
        return NativeCmd.INSTANCE.getLocalImageCalendar(deviceId, 0, requestDate);
    }

    public static int getRecordListNative(HMRecordTypeEnum type, String deviceId, String requestDate, boolean isByWholeDay, String requestTime, int requestCount) {
        // The cloud path uses only the date part. The local path with isByWholeDay starts at
        // requestDate + " 00:00:00" with count Integer.MAX_VALUE, so date D becomes "D 00:00:00";
        // without isByWholeDay, it uses the caller's requestTime and requestCount unchanged.
        return type == HMRecordTypeEnum.CLOUD_RECORD_TYPE ? getCloudRecordListNative(deviceId, requestDate) : getLocalRecordListNative(deviceId, isByWholeDay ?
                requestDate + " 00:00:00" : requestTime, isByWholeDay ? Integer.MAX_VALUE : requestCount);
    }

    public static int getRecordCalendarNative(HMRecordTypeEnum type, String deviceId, String requestDate) {
        return type == HMRecordTypeEnum.CLOUD_RECORD_TYPE ? getCloudRecordCalendarNative(deviceId, requestDate) : getLocalRecordCalendarNative(deviceId, requestDate);
    }

    public static int getEventListNative(HMRecordTypeEnum type, String deviceId, String requestDate) {
        return type == HMRecordTypeEnum.CLOUD_RECORD_TYPE ? getCloudEventListNative(deviceId, requestDate) : getLocalEventListNative(deviceId, requestDate);
    }

    public static int getEventCalendarNative(HMRecordTypeEnum type, String deviceId, String requestDate) {
        return type == HMRecordTypeEnum.CLOUD_RECORD_TYPE ? getCloudEventCalendarNative(deviceId, requestDate) : getLocalEventCalendarNative(deviceId, requestDate);
    }

    public static int getImageCalendarNative(HMRecordTypeEnum type, String deviceId, String requestDate) {
        return type == HMRecordTypeEnum.CLOUD_RECORD_TYPE ? getCloudImageCalendarNative(deviceId, requestDate) : getLocalImageCalendarNative(deviceId, requestDate);
    }

    /**
     * 获取混合回看视频列表
     */
    public static int getMergeRecordListNative(HMRecordTypeEnum type, String deviceId, String requestDate, boolean isByWholeDay, String requestTime, int requestCount) {
        // Dispatches and builds arguments exactly as getRecordListNative does. The merging happens
        // later, in the callback set up by getMergeRecordList.
        return type == HMRecordTypeEnum.CLOUD_RECORD_TYPE ? getCloudRecordListNative(deviceId, requestDate) : getLocalRecordListNative(deviceId, isByWholeDay ?
                requestDate + " 00:00:00" : requestTime, isByWholeDay ? Integer.MAX_VALUE : requestCount);
    }

    @Override
    public ITask getMergeRecordList(String deviceId, String requestTime, int requestCount,
                                    boolean isByWholeDay, HMRecordTypeEnum type, IRecordListCallback callback) {
        String startDate = requestTime;
        if (requestTime.contains(" ")) {
            String[] s = requestTime.split(" ");
            startDate = s[0];
        }
        String finalStartDate = startDate;
        BaseTask task = new BaseTask();
        task.startRequest(() -> getMergeRecordListNative(type, deviceId, finalStartDate, isByWholeDay, requestTime,
                requestCount), new IRecordListCallback() {
            @Override
            public void onSuccess(List<RecordBean> list) {
                // The raw list goes to OldPlayBackHelper with the date part, and the caller's
                // onSuccess is passed as the receiver of the helper's result. The caller therefore
                // gets what the helper produces, not the list straight from the native layer.
                OldPlayBackHelper.INSTANCE.getMergeRecordObserver(finalStartDate, list, callback::onSuccess);
            }

            @Override
            public void onError(int errorCode) {
                // Errors skip the helper and go straight to the caller.
                callback.onError(errorCode);
            }
        });
        return task;
    }

    @Override
    public void clearEventCache(String deviceId) {
        // Deletes only this device's directory under the "event" folder of the SDK cache path.
        // Other devices' cached events stay, and no task or callback is involved.
        String dstPath = HMViewerSdkImpl.getInstance().getSDKCachePath() + "/event/" + deviceId + "/";
        FileUtils.INSTANCE.deleteDir(new File(dstPath));
    }

    @Override
    public ITask setCloudEventInfo(String deviceId, EventBean eventBean, IResultCallback callback) {
        // A null eventBean throws NullPointerException with this message before any task is built.
        Objects.requireNonNull(eventBean, "eventBean cant be null!");
        List<EventBean> eventInfoList = new ArrayList<>();
        eventInfoList.add(eventBean);
        String date = "";
        try {
            // The date is the part of createTime before the first space. If createTime is null,
            // the exception is caught and printed, date stays empty, and the request is still
            // sent.
            date = eventBean.getCreateTime().split(" ")[0];
        } catch (Exception e) {
            e.printStackTrace();
        }
        ZJLog.i(tagName, "setCloudEventCustomMsg eventBean:" + eventBean.toString());
        String finalDate = date;
        BaseTask task = new BaseTask();
        task.startRequest(new SecondaryRenderer() {
            @Override
            public int onStartRequest() {
                // The single event travels as a one-element list, the same form the list overload
                // below sends.
                return NativeCmd.INSTANCE.setCloudEventCustomMsg(deviceId, finalDate, eventInfoList);
            }
        }, callback);
        return task;
    }

    @Override
    public ITask setCloudEventInfo(String deviceId, String requestDate, List<EventBean> list, IResultCallback callback) {
        // Only a null list is rejected; requestDate and the list's contents go to the native call
        // as given.
        Objects.requireNonNull(list, "eventList cant be null!");
        BaseTask task = new BaseTask();
        task.startRequest(new SecondaryRenderer() {
            @Override
            public int onStartRequest() {
                return NativeCmd.INSTANCE.setCloudEventCustomMsg(deviceId, requestDate, list);
            }
        }, callback);
        return task;
    }

    /**
     * Replaces a null sourceID with an empty string before the native download, the same rule the
     * first getCloudImage overload applies inline.
     */
    public static int downloadCloudImageNative(String deviceId, String sourceID, String savePath) {
        if (sourceID == null) {
            sourceID = "";
        }
        return NativeMedia.INSTANCE.downloadCloudImage(deviceId, sourceID, savePath);
    }

    /**
     * Deletion works at three levels, with one static helper each (by day, all, or a chosen list).
     * Each returns the native int code and serves as the request body of one delete method below.
     */
    public static int deleteCloudEventByDayNative(String deviceId, String requestDate) {
        return NativeCmd.INSTANCE.deleteCloudEventByDay(deviceId, requestDate);
    }

    public static int deleteAllCloudEventNative(String deviceId) {
        return NativeCmd.INSTANCE.deleteAllCloudEvent(deviceId);
    }

    public static int deleteCloudEventListNative(String deviceId, String requestDate, List<EventBean> deleteEventList) {
        return NativeCmd.INSTANCE.deleteCloudEventList(deviceId, requestDate, deleteEventList);
    }

    @Override
    public ITask deleteCloudAllEvent(String deviceId, IResultCallback callback) {
        BaseTask task = new BaseTask();
        task.startRequest(() -> deleteAllCloudEventNative(deviceId), callback);
        return task;
    }

    @Override
    public ITask deleteCloudEvent(String deviceId, String requestDate, List<EventBean> deleteEventList, IResultCallback callback) {

        BaseTask task = new BaseTask();
        task.startRequest(() -> deleteCloudEventListNative(deviceId, requestDate, deleteEventList), callback);
        return task;
    }

    @Override
    public ITask deleteCloudEventByDay(String deviceId, String requestDate, IResultCallback callback) {
        BaseTask task = new BaseTask();
        task.startRequest(() -> deleteCloudEventByDayNative(deviceId, requestDate), callback);
        return task;
    }

    @Override
    public ITask getCloudImage(String deviceId, String sourceID, String savePath, IImageCloudDataCallback callback) {
        BaseTask task = new BaseTask();
        task.setTaskType(BaseTask.TASK_TYPE_DOWNLOAD_CLOUD_IMAGE);
        task.setDeviceId(deviceId);
        // Same download as the first getCloudImage overload, task type and device id included,
        // routed through the static helper; only the callback type differs.
        task.startRequest(() -> downloadCloudImageNative(deviceId, sourceID, savePath), callback);
        return task;
    }

    @Override
    public ITask getLiveStreamImage(String deviceId, PictureTypeEnum type, int channelId, int streamType, ILiveImageCallback callback) {
        BaseTask task = new BaseTask();
        task.startRequest(new SecondaryRenderer() {
            @Override
            public int onStartRequest() {
                // Channel and stream type come from the caller instead of the fixed 0 and -1 used
                // by the shorter overload.
                return NativeMedia.INSTANCE.getLiveStreamImage(deviceId, channelId, streamType, type.intValue());
            }
        }, callback);
        return task;
    }

}
